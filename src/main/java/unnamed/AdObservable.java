package unnamed;

import java.util.Observable;

/** Observable of chain events (AdEvent); marks itself changed so every notify reaches the observers. */
public class AdObservable extends Observable {

    @Override
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }

    @Override
    public void notifyObservers() {
        notifyObservers(null);
    }
}
