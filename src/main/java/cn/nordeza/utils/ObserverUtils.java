/*
 * A daemon Timer started in the constructor ticks every second, starting one second after the
 * first getInstance(). Each tick marks the Observable as changed and notifies every current
 * observer with a null argument. Observers are also kept by integer key so a caller can replace or
 * remove only its own.
 */
package cn.nordeza.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 计时观察者：每秒通知一次已注册的观察者（如验证码重新获取的倒计时）。通知在计时线程上进行。
 */
public class ObserverUtils {

	private static ObserverUtils instance = null;

	private Map<Integer, Observer> observers = new HashMap<Integer, Observer>();

	private Ticker ticker = new Ticker();

	private ObserverUtils() {
		// A daemon timer does not keep the process alive. With a fixed rate, delayed ticks are run
		// back to back to catch up.
		new Timer(true).scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				ticker.tick();
			}
		}, 1000, 1000);
	}

	public static ObserverUtils getInstance() {
		if (instance == null) {
			synchronized (ObserverUtils.class) {
				if (instance == null) {
					instance = new ObserverUtils();
				}
			}
		}
		return instance;
	}

	/**
	 * An observer already registered under key is replaced, so a screen that registers on every
	 * resume is still told once a second.
	 */
	public synchronized void addObserver(int key, Observer observer) {
		// Detaches the previous observer under this key from the ticker; otherwise it would keep
		// receiving ticks after being replaced.
		removeObserver(key);
		observers.put(key, observer);
		// Observable ignores an observer that is already registered, so the same observer under
		// two keys is notified once.
		ticker.addObserver(observer);
	}

	public synchronized void removeObserver(int key) {
		Observer observer = observers.remove(key);
		if (observer != null) {
			ticker.deleteObserver(observer);
		}
	}

	private static class Ticker extends Observable {

		void tick() {
			// notifyObservers does nothing unless the changed flag is set, and it clears the flag
			// afterwards, so every tick sets it again.
			setChanged();
			notifyObservers();
		}

	}

}
