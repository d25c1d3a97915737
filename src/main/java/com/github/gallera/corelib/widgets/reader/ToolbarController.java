package com.github.gallera.corelib.widgets.reader;

/**
 * Delegates to ReaderToolbar. setToolbar must be called before hideLayout or showLayout, or they
 * throw.
 */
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
    public void hideLayout(boolean isSidemenu) {
        toolbar.hideLayout(isSidemenu);
    }

    @Override
    public void showLayout(boolean isSidemenu) {
        toolbar.showLayout(isSidemenu);
    }

    @Override
    public void back() {
    }
}
