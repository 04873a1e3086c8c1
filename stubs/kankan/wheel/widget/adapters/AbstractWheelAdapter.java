// Stand-in for the kankan android-wheel widget (not served): the wheel adapter base; an item
// view for an index, and the item count.
package kankan.wheel.widget.adapters;

import android.view.View;
import android.view.ViewGroup;

public abstract class AbstractWheelAdapter {
    public abstract View getItem(int index, View convertView, ViewGroup parent);

    public abstract int getItemsCount();
}
