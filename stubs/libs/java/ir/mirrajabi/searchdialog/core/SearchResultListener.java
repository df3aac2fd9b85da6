// Stand-in for ir.mirrajabi.searchdialog (SearchableDialog library, not served by any registry here).
package ir.mirrajabi.searchdialog.core;

public interface SearchResultListener<T> {
    void onSelected(BaseSearchDialogCompat dialog, T item, int position);
}
