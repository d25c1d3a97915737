/*
 * Connects a MyIssuesFragment to its views: the constructor looks up the issues list and the
 * empty-state view by id in the given root, casts them and stores them in the fragment's fields,
 * and unbind clears those fields again.
 */
package ru.fensazo.android.main.fragments.myshelf;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.gallera.corelib.widgets.blocks.issueslist.IssuesListLayout;
import com.github.gallera.corelib.widgets.blocks.other.EmptyLayout;

import ru.fensazo.android.R;

public class MyIssuesFragment_ViewBinding implements Unbinder {
    private MyIssuesFragment target;

    public MyIssuesFragment_ViewBinding(MyIssuesFragment target, View source) {
        this.target = target;

        target.listLayout = Utils.findRequiredViewAsType(source, R.id.my_issues, "field 'listLayout'", IssuesListLayout.class);
        target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", EmptyLayout.class);
    }

    @Override
    public void unbind() {
        MyIssuesFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listLayout = null;
        target.emptyLayout = null;
    }
}
