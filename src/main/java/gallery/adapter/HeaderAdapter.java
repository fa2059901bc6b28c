/*
 * Places an optional header view at position 0 in front of a subclass's content rows. While a
 * header is set, the item count and positions shift by one: type 0 marks the header, and
 * getContentPosition maps layout positions back to content indexes before onBindContent runs.
 * Subclasses supply the content count and create and bind content rows; the header row is built
 * from the stored view and never bound.
 */
package gallery.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

public abstract class HeaderAdapter extends RecyclerView.Adapter<HeaderAdapter.BaseHolder> {

  private View headerView;

  @Override
  public int getItemCount() {
    // Adds one row while a header is set; for example, 10 groups with a header give 11.
    return headerView == null ? getContentCount() : getContentCount() + 1;
  }

  @Override
  public int getItemViewType(int position) {
    if (headerView == null) {
      return 1;
    } else {
      // Only position 0 is type 0 when a header exists; all content is type 1 unless a subclass
      // overrides this.
      return position == 0 ? 0 : 1;
    }
  }

  protected abstract int getContentCount();

  public abstract void onBindContent(BaseHolder holder, int position, List<Object> payloads);

  public abstract BaseHolder onCreateContent(ViewGroup parent, int viewType);

  public int getContentPosition(BaseHolder holder) {
    // Uses the layout position, so with a header, layout position 3 becomes content index 2.
    int position = holder.getLayoutPosition();
    return headerView == null ? position : position - 1;
  }

  @Override
  public void onBindViewHolder(BaseHolder holder, int position) {
    // The header has nothing to bind.
    if (getItemViewType(position) == 0) {
      return;
    }
    onBindContent(holder, getContentPosition(holder), null);
  }

  @Override
  public void onBindViewHolder(BaseHolder holder, int position, List<Object> payloads) {
    if (getItemViewType(position) == 0) {
      return;
    }
    onBindContent(holder, getContentPosition(holder), payloads);
  }


  @Override
  public BaseHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // The same headerView instance backs the header holder each time one is created.
    if (headerView != null && viewType == 0) {
      return new BaseHolder(headerView);
    }
    return onCreateContent(parent, viewType);
  }

  @Override
  public void onAttachedToRecyclerView(RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
    if (manager instanceof GridLayoutManager) {
      final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
      gridLayoutManager.setSpanSizeLookup(
          new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
              // Types 0 and 2 take the layout manager's getSpanCount() span count, and all other types take
              // one span.
              return getItemViewType(position) != 0
                  && getItemViewType(position) != 2
                  ? 1
                  : gridLayoutManager.getSpanCount();
            }
          });
    }
  }


  @Override
  public void onViewAttachedToWindow(BaseHolder holder) {
    super.onViewAttachedToWindow(holder);
    ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
    // In a staggered grid, the row at layout position 0 spans all columns, whether or not it is
    // the header.
    if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
      ((StaggeredGridLayoutManager.LayoutParams) layoutParams)
          .setFullSpan(holder.getLayoutPosition() == 0);
    }
  }

  public void setHeaderView(View headerView) {
    this.headerView = headerView;
    // Reports the header as a row inserted at position 0, so the content shifts down by one.
    notifyItemInserted(0);
  }

  public static class BaseHolder extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
      super(itemView);
    }
  }
}
