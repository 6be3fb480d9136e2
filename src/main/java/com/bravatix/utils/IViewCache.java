/*
 * Process-wide cache that recycles views by type. putViewInCache adds entries to a list.
 * getViewFromCache takes the first entry of the requested type whose position is -1, sets its new
 * position and moves it into a map keyed by that position. freeUpView reverses the move and resets
 * the position to -1, and evictCache frees every active entry. No method is synchronized.
 */
package com.bravatix.utils;

import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;

@Keep
public class IViewCache {
    private static IViewCache mIViewCache;

    /**
     * Holds idle entries; only those with position -1 are handed out.
     */
    private ArrayList<CachedView> mCachedViews = new ArrayList<CachedView>();
    private HashMap<Integer,CachedView> mActiveViews = new HashMap<Integer,CachedView>();

    private IViewCache(){
    }

    /**
     * Linear scan returning the list index of the first entry whose type matches and whose
     * position is -1, or -1 when none matches or viewType is negative.
     */
    private int getIndexOfCachedAndUnusedView(int viewType){
        if(viewType < 0){
            String tag = AppLogger.TAG;
            return -1;
        }
        if(!AppUtils.isEmptyList(mCachedViews)){
            int size = mCachedViews.size();
            for(int i=0;i<size;i++){
                CachedView cachedView = mCachedViews.get(i);
                if(cachedView != null){
                    if(viewType == cachedView.viewType && cachedView.position == -1){
                        String tag = AppLogger.TAG;
                        return i;
                    }
                }
            }
        }
        String tag = AppLogger.TAG;
        return -1;
    }

    /**
     * Lazily creates the single instance, without locking.
     */
    public static IViewCache getInstance(){
        if(mIViewCache == null){
            String tag = AppLogger.TAG;
            mIViewCache = new IViewCache();
        }
        return mIViewCache;
    }

    private void moveViewFromCachedToActive(int pos){
        // An out-of-range index moves nothing.
        if(AppUtils.isValidIndex(mCachedViews,pos)){
            CachedView cachedView = mCachedViews.remove(pos);
            if(cachedView != null)
                mActiveViews.put(cachedView.position, cachedView);
            else
                AppLogger.debug("removed view is null");
        } else {
            String tag = AppLogger.TAG;
        }
    }

    public void evictCache(){
        try{
            // Iterates over a copy of the keys, because freeUpView removes from mActiveViews and
            // would otherwise break the iteration with a ConcurrentModificationException.
            for(Integer position : new ArrayList<Integer>(mActiveViews.keySet())){
                freeUpView(position);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void freeUpView(int position){
        // Position -1 is the unused marker, so it is never looked up.
        if(position != -1 && mActiveViews != null){
            CachedView cachedView = mActiveViews.remove(position);
            cachedView.position = -1;
            mCachedViews.add(cachedView);
        }
    }

    @Nullable
    public View getViewFromCache(int viewType, int position){
        int index = getIndexOfCachedAndUnusedView(viewType);
        if(index != -1){
            String tag = AppLogger.TAG;
            // The position is set before the move, so the entry is keyed in mActiveViews by the
            // new position; a type-2 view requested for position 7 ends up under key 7.
            CachedView cachedView = mCachedViews.get(index);
            cachedView.position = position;
            moveViewFromCachedToActive(index);
            return cachedView.view;
        }
        return null;
    }

    public boolean isViewFromCache(int position){
        if(mActiveViews.containsKey(position)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * The entry keeps the given position, so it is available to getViewFromCache right away only
     * when that position is -1.
     */
    public void putViewInCache(int viewType, View view, int position){
        String tag = AppLogger.TAG;
        CachedView cachedView = new CachedView();
        cachedView.viewType = viewType;
        cachedView.position = position;
        cachedView.view = view;
        mCachedViews.add(cachedView);
    }
}
