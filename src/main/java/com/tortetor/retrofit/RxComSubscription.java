/*
 * A lazily created singleton collects every subscription made through addSubscription into one
 * CompositeSubscription, so a single onUnsubscribe call stops them all.
 */
package com.tortetor.retrofit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 保存订阅: 在 io 线程订阅、主线程回调; onUnsubscribe 取消全部
 */
public class RxComSubscription {
	private static RxComSubscription instance;
	private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

	/**
	 * synchronized so two threads calling this for the first time cannot each build an instance.
	 */
	public static synchronized RxComSubscription getInstance() {
		if (instance == null) {
			instance = new RxComSubscription();
		}
		return instance;
	}

	public <T> void addSubscription(Observable<T> observable, Subscriber<T> subscriber) {
		mCompositeSubscription.add(observable.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber));
	}

	public void onUnsubscribe() {
		// clear() unsubscribes and drops the current subscriptions but keeps the composite usable,
		// so later addSubscription calls still work.
		mCompositeSubscription.clear();
	}
}
