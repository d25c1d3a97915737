/*
 * One page of an issue: thumbnail and full image sets, a PDF entry and a contents flag. getRatio
 * compares the shapes of the two images, and saveToDb stores the page under a given issue id
 * through DbWorker.
 */
package com.github.gallera.corelib.models.objects;

import android.os.Parcel;
import android.os.Parcelable;

import com.github.gallera.corelib.storage.db.DbWorker;

public class IssuePageObject implements Parcelable {
    private int index;
    private ImageSet thumb;
    private boolean contents;
    private ImageSet image;
    private PdfObject pdf;

    public void saveToDb(int issueId){
        DbWorker.saveIssuePage(this, issueId);
    }
    public int getIndex() {
        return index;
    }

    public ImageSet getThumb() {
        return thumb;
    }

    public boolean isContents() {
        return contents;
    }

    public ImageSet getImage() {
        return image;
    }

    public PdfObject getPdf() {
        return pdf;
    }

    protected IssuePageObject(Parcel in) {
    }
    /**
     * Divides the thumb's width-to-height ratio by the image's, and returns 1 when either is
     * missing. Example: thumb 200x100 (2.0) and image 100x100 (1.0) give 2.0. A zero height yields
     * Infinity or NaN from float division, not an exception.
     */
    public float getRatio(){
        if(this.image == null)
            return 1;
        if(this.thumb == null)
            return 1;
        float ratioThumb = (float)thumb.getWidth()/thumb.getHeight();
        float ratioImage = (float)image.getWidth()/image.getHeight();
        return ratioThumb/ratioImage;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<IssuePageObject> CREATOR = new Creator<IssuePageObject>() {
        @Override
        public IssuePageObject createFromParcel(Parcel in) {
            return new IssuePageObject(in);
        }

        @Override
        public IssuePageObject[] newArray(int size) {
            return new IssuePageObject[size];
        }
    };
}
