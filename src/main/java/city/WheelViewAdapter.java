package city;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮数字滚动接口，提供滚轮数据。
 */
public interface WheelViewAdapter {
    /**
     * 获取当前滚轮的数据总量
     * @return the items count
     */
    public int getItemsCount();

    /**
     * 给出当前数据索引，获取相应的view元素
     * @param index the item index
     * @param convertView the old view to reuse if possible
     * @param parent the parent that this view will eventually be attached to
     * @return the wheel item View
     */
    public View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 在空闲的情况下，提供一个空间。
     * @param convertView 重复使用的view
     * @param parent 这个view最终将被附加到的视图
     * @return the empty item View
     */
    public View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册数据观察者。改变数据位置
     * @param observer the DataSetObserver
     */
    public void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister observer that listens for data changes.
     * @param observer the DataSetObserver
     */
    public void unregisterDataSetObserver(DataSetObserver observer);
}
