package co.wellafen.famous.utils;

//This interface is used by adapter to communicate with the parent hosting 
//fragment to enable or disable its progress bar.
public interface AdapterProgressCallback {
	public void enableProgress();

	public void disableProgress();
}
