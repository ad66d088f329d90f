/*
 * Wraps RxJava 1 timers and a background-task helper behind small callback interfaces. countDown
 * and interval each build an Observable and subscribe a Subscriber that forwards every event to
 * the caller's callbacks on the Android main thread. They return that Subscriber so the caller can
 * unsubscribe to stop the timer. newThread runs one piece of work on the io scheduler and hands
 * its result to the main thread.
 */
package common.support.utils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RxTools {


    /**
     * 倒计时
     */
    public static Subscriber countDown(final int count, final IRxCountDown rxCountDown) {
        // Every callback is null-checked, so a null rxCountDown still runs the timer but reports
        // nothing.
        Subscriber subscriber = new Subscriber<Long>() {
            @Override
            public void onCompleted() {
                if (rxCountDown != null) {
                    rxCountDown.onComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (rxCountDown != null) {
                    rxCountDown.onError();
                }
            }

            @Override
            public void onNext(Long number) {
                if (rxCountDown != null) {
                    rxCountDown.onRemaining(number.intValue());
                }
            }
        };
        // interval(0, 1) fires at once and then every second with 0, 1, 2 and so on. take(count +
        // 1) keeps count + 1 ticks, and map turns tick i into count - i. With count 3 the
        // callbacks receive 3, 2, 1, 0 over three seconds, then onComplete; with count 0 they
        // receive a single 0.
        Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .take(count + 1)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long increaseTime) {
                        return count - increaseTime;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // onStart runs at subscription time, on the calling thread, before the
                        // first tick is delivered.
                        if (rxCountDown != null) {
                            rxCountDown.onStart();
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        // Unsubscribing this Subscriber stops the countdown without calling onComplete.
        return subscriber;
    }

    /**
     * 新线程
     */
    public static void newThread(final IRxNewThread iRxNewThread) {
        // Emits one empty string. subscribeOn moves onExecute onto an io thread, and observeOn
        // delivers its return value to onDone on the main thread. No Subscription is returned, so
        // the work cannot be cancelled by the caller.
        Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, Object>() {
                    @Override
                    public Object call(Object o) {
                        return iRxNewThread.onExecute(o);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onNext(Object t) {
                        iRxNewThread.onDone(t);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    // onError is empty, so an exception thrown by onExecute is dropped and onDone
                    // is never called.
                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    /**
     * 定时循环任务
     */
    public static Subscriber interval(final int second, final IRxInterval rxInterval) {
        Subscriber subscriber = new Subscriber<Long>() {
            @Override
            public void onCompleted() {
                if (rxInterval != null) {
                    rxInterval.onComplete();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (rxInterval != null) {
                    rxInterval.onError();
                }
            }

            @Override
            public void onNext(Long aLong) {
                if (rxInterval != null) {
                    rxInterval.onTime();
                }
            }
        };
        // The first tick comes after one full period, and the ticks never end, so the timer itself
        // never reaches onComplete. The caller must unsubscribe the returned Subscriber to stop
        // it.
        Observable
                .interval(second, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        return subscriber;
    }


    /**
     * onExecute runs off the main thread and receives the emitted empty string; onDone receives
     * its result on the main thread.
     */
    public interface IRxNewThread<T> {
        T onExecute(Object o);

        void onDone(T t);
    }

    /**
     * onRemaining gets the number of seconds still left, counting down to 0.
     */
    public interface IRxCountDown {
        void onStart();
        void onError();
        void onRemaining(int remainingTime);

        void onComplete();
    }

    public interface IRxInterval {
        void onTime();
        void onError();

        void onComplete();
    }
}
