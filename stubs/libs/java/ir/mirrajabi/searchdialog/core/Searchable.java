// Stand-in for ir.mirrajabi.searchdialog (SearchableDialog library, not served by any registry here).
package ir.mirrajabi.searchdialog.core;

public interface Searchable {
    String getTitle();
}
