/*
 * Variant of the columns list whose reload on tab show keeps already loaded items and fetches only
 * when the list is empty.
 */
package app.column;

/**
 * The columns module of the fifth home template. It shows the same followed-column items as
 * ColumnFragment and keeps them when its tab is shown again, reloading only on a pull.
 */
public class AltSpecialFragment extends ColumnFragment {

    @Override
    public void reloadData() {
        // Unlike ColumnFragment, a list with items is left as is; only an empty list starts page
        // 1.
        if (adapter != null && adapter.getDataSize() == 0) {
            refresh();
        }
    }
}
