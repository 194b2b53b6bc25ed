/*
 * Names the period a picker dialog works with; getAll lists all four in declaration order.
 */
package app.analyze.chart;

public enum PickerType {
    DAILY_PICKER, MONTHLY_PICKER, YEARLY_PICKER, LIFETIME_PICKER;


    public static final PickerType[] getAll(){
        return new PickerType[]{
                DAILY_PICKER, MONTHLY_PICKER, YEARLY_PICKER, LIFETIME_PICKER
        };
    }
}
