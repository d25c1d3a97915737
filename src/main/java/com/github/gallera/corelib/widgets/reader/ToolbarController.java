/*
 * Forwards show and hide requests from the reader to its ReaderToolbar, keeping a ReaderController
 * reference alongside; setToolbar must be called before either request, since both use the toolbar
 * directly.
 */
package com.github.gallera.corelib.widgets.reader;

public class ToolbarController implements IToolbar {
    ReaderToolbar toolbar;
    ReaderController controller;

    public ToolbarController(ReaderController controller) {
        this.controller = controller;
    }

    public void setToolbar(ReaderToolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public void hideLayout(boolean instantly) {
        toolbar.hideLayout(instantly);
    }

    @Override
    public void showLayout(boolean instantly) {
        toolbar.showLayout(instantly);
    }

    @Override
    public void back() {
    }
}
