package com.github.gallera.corelib.models.objects;

import com.github.gallera.corelib.apiclient.ApiClient;
import com.github.gallera.corelib.apiclient.ResponseCallback;
import com.github.gallera.corelib.backlib.events.PodcastPlayerSetPlaylistEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * type is one of the four constants below. Equality uses only type and id, so two playlists with
 * different podcasts compare equal.
 */
public class AudioPlaylist {
    public static final int ISSUE_TYPE = 0;
    public static final int CYCLE_TYPE = 1;
    public static final int EDITOR_CHOICE = 2;
    public static final int SINGLE = 3;
    public int type;
    public int id;
    public List<PodcastObject> podcasts;

    @Override
    public boolean equals(Object obj) {
        if(obj == null) return false;
        if(obj == this) return true;
        if(!(obj instanceof AudioPlaylist)) return false;
        AudioPlaylist audioPlaylist = (AudioPlaylist)obj;
        return audioPlaylist.type == this.type && audioPlaylist.id == this.id;
    }

    public void clear() {
        if(podcasts!=null)podcasts.clear();
    }

    /**
     * Returns null when the list is null or position is past its end.
     */
    public PodcastObject getPodcast(int position){
        return podcasts!=null && podcasts.size()>position ? podcasts.get(position) : null;
    }

    /**
     * Index of the first podcast with this id, or -1 if there is none.
     */
    public int getPositionById(int id) {
        if(podcasts!=null)
            for(int i=0; i < podcasts.size(); i++){
                if(id == podcasts.get(i).getId()){
                    return i;
                }
            }
        return -1;
    }

    /**
     * The list is copied, so later edits to the caller's list do not reach it. A title event
     * follows: cycle and issue after the API reply, editor choice at once with a fixed string, any
     * other type at once with null.
     */
    public AudioPlaylist(int type, int id, List<PodcastObject> podcasts) {
        this.type = type;
        this.id = id;
        this.podcasts = new ArrayList<>();
        this.podcasts.addAll(podcasts);
        if(type == CYCLE_TYPE){
            ApiClient.getApi().cycle(Integer.toString(id), ProfileObject.getCurrentToken(), null, null)
                    .enqueue(new ResponseCallback<PodcastSubcategory.PodcastCycle>(){
                @Override
                public void onSuccess(PodcastSubcategory.PodcastCycle response) {
                    EventBus.getDefault().post(new PodcastPlayerSetPlaylistEvent(response.getTitle()));
                }
            });
        }else if(type == ISSUE_TYPE){
            ApiClient.getApi().issue(Integer.toString(id), ProfileObject.getCurrentToken(), null, null)
                    .enqueue(new ResponseCallback<IssueObject>(){
                @Override
                public void onSuccess(IssueObject response) {
                    EventBus.getDefault().post(new PodcastPlayerSetPlaylistEvent(response.getMagazineName()));
                }
            });
        }else if(type == EDITOR_CHOICE){
            EventBus.getDefault().post(new PodcastPlayerSetPlaylistEvent("Выбор редакции"));
        }else{
            EventBus.getDefault().post(new PodcastPlayerSetPlaylistEvent(null));
        }
    }
}
