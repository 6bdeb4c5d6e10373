/*
 * Turns the listener callbacks of a PatternLockView into RxJava Observables. Each factory builds
 * its Observable with Observable.create, so nothing touches the view until someone subscribes. On
 * subscription, listen adds a fresh listener to the view and arranges for that same listener to be
 * removed on disposal, so subscribers never share a listener. patternComplete goes through Adapter
 * and emits only on completion, while patternChanges maps all four callbacks to the compound
 * event's type constants. No emitter is ever completed or errored, so a stream ends only when it
 * is disposed.
 */
package com.lorderex.bansui.widget.pattern.reactive;

import com.lorderex.bansui.widget.pattern.PatternLockView;
import com.lorderex.bansui.widget.pattern.listener.PatternLockViewListener;
import com.lorderex.bansui.widget.pattern.reactive.events.PatternLockCompleteEvent;
import com.lorderex.bansui.widget.pattern.reactive.events.PatternLockCompoundEvent;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

/**
 * A {@link PatternLockView}'s events as RxJava 2 Observables. Each subscription adds its own
 * listener to the view and removes it when disposed.
 */
public final class RxPatternLockView {

    private RxPatternLockView() {
    }

    /** One event per finished pattern. */
    public static Observable<PatternLockCompleteEvent> patternComplete(final PatternLockView view) {
        return Observable.create(new ObservableOnSubscribe<PatternLockCompleteEvent>() {
            @Override
            public void subscribe(final ObservableEmitter<PatternLockCompleteEvent> emitter) {
                // Adapter supplies empty start, progress and cleared callbacks, so this
                // subscription reacts to nothing but a finished pattern.
                listen(view, emitter, new Adapter() {
                    @Override
                    public void onComplete(List<PatternLockView.Dot> pattern) {
                        // The finished dot list is dropped: the event carries no pattern, so a
                        // subscriber that needs the dots must read them from the view itself.
                        emitter.onNext(new PatternLockCompleteEvent());
                    }
                });
            }
        });
    }

    /** One event per start, progress step, completion and clearing. */
    public static Observable<PatternLockCompoundEvent> patternChanges(final PatternLockView view) {
        return Observable.create(new ObservableOnSubscribe<PatternLockCompoundEvent>() {
            @Override
            public void subscribe(final ObservableEmitter<PatternLockCompoundEvent> emitter) {
                listen(view, emitter, new PatternLockViewListener() {
                    @Override
                    public void onStarted() {
                        emitter.onNext(new PatternLockCompoundEvent(PatternLockCompoundEvent.PATTERN_STARTED));
                    }

                    @Override
                    public void onProgress(List<PatternLockView.Dot> progressPattern) {
                        emitter.onNext(new PatternLockCompoundEvent(PatternLockCompoundEvent.PATTERN_PROGRESS));
                    }

                    @Override
                    public void onComplete(List<PatternLockView.Dot> pattern) {
                        emitter.onNext(new PatternLockCompoundEvent(PatternLockCompoundEvent.PATTERN_COMPLETE));
                    }

                    @Override
                    public void onCleared() {
                        emitter.onNext(new PatternLockCompoundEvent(PatternLockCompoundEvent.PATTERN_CLEARED));
                    }
                });
            }
        });
    }

    /**
     * The listener is added before the cancellable is set. If the emitter is already disposed,
     * RxJava 2 runs a newly set Cancellable at once, so the listener is removed again straight
     * away rather than left on the view.
     */
    private static void listen(final PatternLockView view, ObservableEmitter<?> emitter,
                               final PatternLockViewListener listener) {
        view.addPatternLockListener(listener);
        emitter.setCancellable(new Cancellable() {
            @Override
            public void cancel() {
                view.removePatternLockListener(listener);
            }
        });
    }

    /**
     * onComplete is left abstract, so every subclass must handle completion while the other three
     * callbacks default to doing nothing.
     */
    private abstract static class Adapter implements PatternLockViewListener {
        @Override
        public void onStarted() {
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {
        }

        @Override
        public void onCleared() {
        }
    }
}
