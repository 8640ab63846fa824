/*
 * A Person extended with heart and gem balances and bonus state. printObject logs a few fields and
 * reads counts.purchased, so counts must be non-null.
 */
package co.wellafen.famous.network.data;

import co.wellafen.famous.utils.Logging;

public class Me extends Person {

    public Hearts hearts;
    public Gems gems;

    public MeBonus bonus;

    public void printObject() {
        Logging.log("PRINTING ME OBJECT");
        Logging.log("bio: " + this.bio);
        Logging.log("bio: " + this.bio);
        Logging.log("counts: " + this.counts.purchased);
        Logging.log("id: " + this.id);
        Logging.log("is_you: " + this.is_you);

    }
}
