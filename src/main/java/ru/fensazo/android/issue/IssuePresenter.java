/*
 * Holds the IssueObject that a fragment reads through getObject; it is null until setObject, which
 * returns the presenter so calls can be chained.
 */
package ru.fensazo.android.issue;

import android.app.Activity;

import com.github.gallera.corelib.models.objects.IssueObject;

import ru.fensazo.android.BasePresenter;

public class IssuePresenter extends BasePresenter {

    private IssueObject object;

    public IssuePresenter(Activity activity) {
        super(activity);
    }

    public IssueObject getObject() {
        return object;
    }

    public IssuePresenter setObject(IssueObject object) {
        this.object = object;
        return this;
    }
}
