/*
 * Stand-in for the android-wheel library (kankan.wheel.widget), which no package registry serves.
 * Written from its one caller, TrainDateTimeDialog: the listener told of a tap on a wheel row.
 */
package kankan.wheel.widget;

public interface OnWheelClickedListener {
    void onItemClicked(WheelView wheel, int itemIndex);
}
