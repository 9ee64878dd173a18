package com.obtetix;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.Subject;

/**
 * 对可见状态事件进行节流的观察者对象
 */
public class MUThrottleObserver {

    /**
     * 用于发送可见事件的可观察对象
     */
    public Subject<VisibleState, VisibleState> publishSubject = PublishSubject.create();

    /**
     * 订阅实例，用于取消订阅
     */
    public Subscription subscription;

    /**
     * 初始化对象
     *
     * @param throttleMills  节流时长（毫秒）
     * @param onNextCallback 节流后收到可见状态时的处理
     * @param onErrorCallback 发生异常时的处理
     */
    public MUThrottleObserver(int throttleMills, Action1<VisibleState> onNextCallback, Action1<Throwable> onErrorCallback) {

        // The chain is built once, in the constructor. The returned handle is kept so that
        // unsubscribe() can end it later.
        subscription = publishSubject
                .distinctUntilChanged()
                .debounce(throttleMills, TimeUnit.MILLISECONDS)// 节流
                .subscribe(new Action1<VisibleState>() {//订阅：观察者订阅到这个可观察对象
                    @Override
                    public void call(VisibleState visibleState) {//接收可观察对象触发时发送的事件
                        onNextCallback.call(visibleState);
                    }
                }, onErrorCallback);
    }

    /**
     * 提交可见事件
     *
     * @param visibleState 可见状态
     */
    public void postViewEvent(VisibleState visibleState) {
        // Every state is passed on as-is. Throttling happens downstream in the chain the
        // constructor set up.
        publishSubject.onNext(visibleState);
    }

    /**
     * 结束使用该对象
     */
    public void unsubscribe() {
        // The constructor always assigns subscription, so this can be called on any constructed
        // instance.
        subscription.unsubscribe();
    }

    /**
     * 可见状态，保存排序后的可见项目列表
     */
    public static class VisibleState {

        @NonNull
        public final List<VisibleItem> mSortedVisibleItems;

        public VisibleState(@NonNull List<VisibleItem> sortedVisibleItems) {
            // The caller's list is copied, so later changes to that list do not alter this state
            // or its equality.
            mSortedVisibleItems = new ArrayList<>(sortedVisibleItems);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;

            if (o == null || VisibleState.class != o.getClass()) {
                return false;
            }

            VisibleState other = (VisibleState) o;
            // The size check comes first. Without it, [a, a, b] and [a, b] would pass both
            // containsAll checks.
            if (this.mSortedVisibleItems.size() != other.mSortedVisibleItems.size()) {
                return false;
            } else if (this.mSortedVisibleItems.size() == 0) {
                //两者都为空时视为相等
                return true;
            }

            // Mutual containment ignores order, so equality depends on VisibleItem.equals (index
            // and itemKey), not on position.
            boolean firstCondition = this.mSortedVisibleItems.containsAll(other.mSortedVisibleItems);
            boolean secondCondition = other.mSortedVisibleItems.containsAll(this.mSortedVisibleItems);
            return firstCondition && secondCondition;
        }

        @Override
        public int hashCode() {
            // The hash combines the first and last index. For example, first 2 and last 5 give 2 *
            // 31 + 5 = 67. An empty state hashes to 0.
            if (mSortedVisibleItems.isEmpty()) {
                return 0;
            }
            return mSortedVisibleItems.get(0).index * 31 +
                    mSortedVisibleItems.get(mSortedVisibleItems.size() - 1).index;
        }

        @Override
        public String toString() {
            if (mSortedVisibleItems.isEmpty()) {
                return "VisibleState{}";
            }
            return  "VisibleState{" +
                    "first=" + mSortedVisibleItems.get(0).index +
                    ", last=" + mSortedVisibleItems.get(mSortedVisibleItems.size() - 1).index +
                    '}' ;
        }
    }

    /**
     * 可见的项目格式
     */
    public static class VisibleItem {
        public int index;//角标
        public String itemKey;//内容key

        /**
         * 1、判断 index 是否一致
         * 2、判断 itemKey 是否一致
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;

            if (obj == null || VisibleItem.class != obj.getClass()) {
                return false;
            }

            VisibleItem other = (VisibleItem) obj;
            // TextUtils.equals treats two null keys as equal.
            return this.index == other.index//检查 index 是否一致
                    && TextUtils.equals(this.itemKey, other.itemKey);//检查 itemKey 是否一致

        }
    }
}
