package alarm.list;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls loadMore when the last item comes into view. It does this only while no load is running
 * and more pages remain. Subclasses must update isLoading and isLastPage, or loadMore will fire on
 * every scroll callback.
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    public LinearLayoutManager layoutManager;

    public EndlessScrollListener(@NonNull final LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Should return if the next page is currently being loaded.
     *
     * @return returns true if page is loading
     */
    public abstract boolean isLoading();

    /**
     * Should return if the last page has been reached.
     *
     * @return true if last page.
     */
    public abstract boolean isLastPage();

    /**
     * Should load the next page.
     */
    public abstract void loadMore();


    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        final int visibleItemCount = layoutManager.getChildCount();
        final int totalItemCount = layoutManager.getItemCount();
        final int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (!isLastPage() && !isLoading()) {
            // Example: 10 rows visible from position 40 with 50 items gives 50 >= 50, so the next
            // page loads. A first position of -1 (no visible item) never loads.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0) {
                loadMore();
            }
        }
    }
}
