/*
 * Generic RecyclerView holder that inflates its item layout against the parent without attaching
 * it; subclasses fill the views in bind.
 */
package lt.evtelin.www.trackingltclient.holders;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(ViewGroup parent, int layoutId) {
        super(LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public abstract void bind(T entity);

}
