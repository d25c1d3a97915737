/*
 * Issue contents as Gson reads them: articles, pages, a status code, integers for
 * table-of-contents pages under the key contents, and a nullable read mode. IssueObject holds it
 * through setStructure. A parcel carries only status, so a copy rebuilt from one has the lists,
 * tocPages and issueReadMode null.
 */
package com.github.gallera.corelib.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Set;

public class IssueStructure implements Parcelable{
    public List<ArticleObject> articles;
    public List<IssuePageObject> pages;
    public int status;
    /**
     * Being a Set, it keeps each value from the JSON array once, dropping repeats.
     */
    @SerializedName("contents")
    public Set<Integer> tocPages;
    @SerializedName("issue_read_mode")
    public Integer issueReadMode;

    public Integer getIssueReadMode() {
        return issueReadMode;
    }

    public int getStatus() {
        return status;
    }

    public List<ArticleObject> getArticles() {
        return articles;
    }

    public List<IssuePageObject> getPages() {
        return pages;
    }

    protected IssueStructure(Parcel in) {
        status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IssueStructure> CREATOR = new Creator<IssueStructure>() {
        @Override
        public IssueStructure createFromParcel(Parcel in) {
            return new IssueStructure(in);
        }

        @Override
        public IssueStructure[] newArray(int size) {
            return new IssueStructure[size];
        }
    };
}
