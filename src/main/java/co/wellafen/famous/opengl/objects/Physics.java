/*
 * Moves one particle in steps: the constructor picks a random start velocity and gravity by type,
 * and each move() call is one tick. The vertical step grows with the tick count, so g acts as an
 * acceleration; for SPLASH_FALL with vy 0.02 and g -0.002, the step is 0.02 - 0.002 * index, so y
 * rises for nine ticks, holds at tick 10 and falls after.
 */
package co.wellafen.famous.opengl.objects;

public class Physics {

	public static final int FALL_ONLY = 0;
	public static final int UP_ONLY = 1;
	public static final int SPLASH_FALL = 2;
	public static final int SPLASH_UP = 3;
	int index;
	public double x, y, z;
	double vx, vy, vz,//each tick, it will be add
			g = -0.002;
	public double degree = 2;
	public double angelX, angelY, angelZ;

	public Physics(double x, double y, double z, int type) {
		this.x = x;
		this.y = y;
		this.z = z;

		if (type == FALL_ONLY){
			vx = 0;
			vz = 0;
			vy = -Math.random() * 0.03 ;
		}else if (type == SPLASH_FALL){
			double v = Math.random() * 0.025;
			if (Math.random() > 0.5)
				vx = v;
			else
				vx = -v;
			v = Math.random() * 0.07;
			if (Math.random() > 0.5)
				vz = v;
			else
				vz = -v;
			vy = Math.random() * 0.03 ;
		} else if (type == SPLASH_UP) {
			double v = Math.random() * 0.025;
			if (Math.random() > 0.5)
				vx = v;
			else
				vx = -v;
			v = Math.random() * 0.07;
			if (Math.random() > 0.5)
				vz = v;
			else
				vz = -v;
			vy = Math.random() * 0.03;
			g = 0.001;
		} else{
			//up only
			vy = Math.random() * 0.03;
			g = 0.001;
		}

		//random rotate degree and axis
		angelX = Math.random();
		angelY = Math.random();
		angelZ = Math.random();

		degree = 3 + Math.random() * 3;
	}

	public void move() {
		index++;
		x += vx;
		y += (vy + g*index);
		z += vz;
	}


}
