/*
 * Fetches a list of YouTube videos in the background and hands it to the screen that asked for it.
 * getData starts a GetDataTask with url, channel and type as strings. doInBackground calls
 * Common.getYoutubeDataRaw, which fills Common's shared videoIds, videoIds_Title and videoIds_Time
 * arrays. It turns each id into a MusicInfo with two thumbnail URLs, then picks a receiver by
 * type, and for some types by channel 100, and posts the list to it through the handler. Results
 * never go through onPostExecute, and a context of the wrong activity type ends the task with
 * nothing delivered.
 */
package com.jalmemex.Maroon5.data;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.jalmemex.Maroon5.Common;
import com.jalmemex.Maroon5.activities.MainActivity;
import com.jalmemex.Maroon5.activities.YouTubeActivity;
import com.jalmemex.Maroon5.view.FragmentMain;
import com.jalmemex.Maroon5.view.FragmentMultiList;

import java.util.ArrayList;
import java.util.Date;

public class DataProcessCls {

    /**
     * The context is also where results are delivered: each case casts it to YouTubeActivity or
     * MainActivity after an instanceof check.
     */
    private Context mContext;

    public DataProcessCls(Context context) {
        mContext = context;
    }

    /**
     * Handler() binds to the Looper of the thread that constructs this object, so posted Runnables
     * run on that thread. Building DataProcessCls on the main thread is what lets the receivers
     * touch views. On a thread with no Looper, this initializer throws.
     */
    private Handler handler = new Handler();

    /**
     * Only three task arguments are passed here, so the task's idx stays 0 for every item it
     * builds.
     */
    public void getData(String url, int channel, int type) {
        Common.d("url : " + url);
        // Prepare the AsyncTask
        // Parameters String, Void, String are
        // STRING -> Input
        // VOID -> Progress
        // String -> Output
        new GetDataTask().execute(url, String.valueOf(channel), String.valueOf(type));
    }

    /**
     * Params are Strings, so channel and type are turned into text in getData and parsed back in
     * doInBackground.
     */
    class GetDataTask extends AsyncTask<String, Void, String> {
        private String url = null;
        /**
         * idx is set only when a fourth argument is given. Otherwise it keeps its default 0 and
         * becomes the first MusicInfo constructor argument.
         */
        private int channel, type, idx;

        public GetDataTask() {
        }

        @Override
        public String doInBackground(String... args) {
            // These parses run before the try block, so a non-numeric channel or type throws out
            // of doInBackground instead of being logged below.
            url = args[0];
            channel = Integer.parseInt(args[1]);
            type = Integer.parseInt(args[2]);
            Common.d("1234 channel : " + channel);
            Common.d("1234 type : " + type);

            if (args.length == 4)
                idx = Integer.parseInt(args[3]);
            try {
                final ArrayList<MusicInfo> arrayList = new ArrayList<MusicInfo>();

                // Picks the fetch argument. Type 0 with channel 100 fetches with 4, and every
                // other combination fetches with type itself. For example, type 1 on channel 100
                // fetches with 1, and type 0 on channel 5 fetches with 0.
                if (type == 0 ) {
                    if(channel==100) {
                        Common.getYoutubeDataRaw(mContext, 4);
                    }
                    else {
                        Common.getYoutubeDataRaw(mContext, type);
                    }
                }
                else {
                    Common.getYoutubeDataRaw(mContext, type);
                }
                ArrayList<ItemDB> arSrcDay = new ArrayList<ItemDB>();
                // Walks the ids filled by the fetch above. videoIds_Time and videoIds_Title are
                // indexed in step with videoIds, so they must be at least as long.
                for (int i = 0; i < Common.videoIds.length; i++) {
                    arSrcDay.add(new ItemDB(Common.videoIds_Time[i], "1", Common.videoIds_Title[i], "https://img.youtube.com/vi/"+Common.videoIds[i]+"/mqdefault.jpg"));
                    // default.jpg and hqdefault.jpg are the small and high-quality thumbnails
                    // YouTube serves for an id. The 120 and 480 suffixes name those sizes.
                    String mDownloadUrl_120 = "https://i.ytimg.com/vi/"+Common.videoIds[i]+"/default.jpg";
                    String mDownloadUrl_480 = "https://i.ytimg.com/vi/"+Common.videoIds[i]+"/hqdefault.jpg";
                    // For type 0, items are added only when channel is 100, so type 0 on any other
                    // channel leaves arrayList empty. For every other type handled below, type <
                    // 100 holds, so each id is added.
                    if (type == 0) {

                        if(channel==100) {
                            if (type < 100) {
                                Common.getYoutubeDataRaw(mContext, 4);
                                arrayList.add(new MusicInfo(idx, Common.videoIds[i], "null"
                                        , 0, mDownloadUrl_120, mDownloadUrl_480, Common.videoIds_Title[i], MainActivity.GROUP_NAME, MainActivity.GROUP_NAME));
                            }
                        }
                    } else {
                        if (type < 100)
                            arrayList.add(new MusicInfo(idx, Common.videoIds[i], "null"
                                    , 0, mDownloadUrl_120, mDownloadUrl_480, Common.videoIds_Title[i], MainActivity.GROUP_NAME, MainActivity.GROUP_NAME));
                    }
                }
                // Each case checks the context's class, returns null without posting if it does
                // not match, and otherwise posts the same arrayList to the main thread. Types with
                // no case, such as 7, negatives or anything above 9, post nothing. Channel only
                // changes the route for types 0–2. For example, type 2 on channel 100 goes to
                // YouTubeActivity.setMusicList, while type 2 on another channel goes to
                // FragmentMain.getMusic30Data.
                switch (type) {
                    case 0:
                        Common.d("들어온 값 0");
                        if(channel==100) {
                            if (!(mContext instanceof YouTubeActivity)) {
                                return null;
                            }
                            // arrayList is final, so the Runnable can capture it. The receiver
                            // gets this same list object, not a copy.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((YouTubeActivity) mContext).setMusicList(arrayList);
                                    Common.d("들어온 값 100 312313 : "+arrayList.size());
                                }
                            });

                        }
                        break;
                    case 1:
                        Common.d("들어온 값 1");
                        if(channel==100) {
                            if (!(mContext instanceof YouTubeActivity)) {
                                return null;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((YouTubeActivity) mContext).setMusicList(arrayList);
                                    Common.d("들어온 값 100 3 : "+arrayList.size());
                                }
                            });
                        }
                        else {
                            if (!(mContext instanceof MainActivity)) {
                                return null;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // mFragmentMain may still be null when the Runnable runs. In
                                    // that case the list is dropped silently.
                                    FragmentMain frag = ((MainActivity) mContext).mFragmentMain;
                                    if (frag != null) {
                                        frag.getMV30Data(arrayList);
                                        Common.d("들어온 값 100 아님 : "+arrayList.size());
                                    }
                                }
                            });
                        }
                        break;
                    case 2:
                        if(channel==100) {
                            if (!(mContext instanceof YouTubeActivity)) {
                                return null;
                            }

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    ((YouTubeActivity) mContext).setMusicList(arrayList);
                                    Common.d("들어온 값 100 222 : "+arrayList.size());
                                }
                            });
                        }
                        else
                        {
                            if (!(mContext instanceof MainActivity)) {
                                return null;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    FragmentMain frag = ((MainActivity) mContext).mFragmentMain;
                                    if (frag != null) {
                                        frag.getMusic30Data(arrayList);
                                        Common.d("들어온 값 2");
                                    }
                                }
                            });
                        }
                        break;
                    case 3:
                        if (!(mContext instanceof YouTubeActivity)) {
                            return null;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((YouTubeActivity) mContext).setMusicList(arrayList);
                                Common.d("들어온 값 3");
                            }
                        });
                        break;
                    case 4:
                        if (!(mContext instanceof MainActivity)) {
                            return null;
                        }

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                FragmentMain frag = ((MainActivity) mContext).mFragmentMain;
                                if (frag != null) {
                                    frag.getMusic30Data(arrayList);
                                }
                            }
                        });
                        break;
                    case 5:
                        if (!(mContext instanceof MainActivity)) {
                            return null;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                FragmentMultiList frag = ((MainActivity) mContext).mFragmentMultiList;
                                if (frag != null) {
                                    // channel is read from the task's field when the Runnable runs
                                    // on the main thread, and passed on so the fragment can tell
                                    // lists apart.
                                    frag.getMusicData(arrayList, channel);
                                    Common.d("들어온 값 5");
                                }
                            }
                        });
                        break;
                    case 6:
                        if (!(mContext instanceof MainActivity)) {
                            return null;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                FragmentMain frag = ((MainActivity) mContext).mFragmentMain;
                                if (frag != null) {
                                    frag.getShow30Data(arrayList);
                                    Common.d("들어온 값 6");
                                }
                            }
                        });
                        break;
                    case 8:
                        if (!(mContext instanceof MainActivity)) {
                            return null;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                FragmentMain frag = ((MainActivity) mContext).mFragmentMain;
                                if (frag != null) {
                                    frag.getTV30Data(arrayList);
                                    Common.d("들어온 값 8");
                                }
                            }
                        });
                        break;

                    case 9:
                        if (!(mContext instanceof YouTubeActivity)) {
                            return null;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ((YouTubeActivity) mContext).setSimilarList(arrayList);
                                Common.d("들어온 값 9");
                            }
                        });
                        break;
                }

            } catch (Exception e) {
                // Fetch or build errors are only logged. The switch is the last step, so an
                // exception before it means nothing is posted.
                Common.d("GetDataTask:err : " + e.getMessage());
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Left empty on purpose: every result reaches its receiver through handler.post inside
         * doInBackground.
         */
        @Override
        public void onPostExecute(String result) {

        }
    }

    /**
     * Keeps only the date's local year, month and day, and returns midnight UTC of that day in
     * milliseconds. getYear and UTC both count years from 1900, so the value passes straight
     * through.
     */
    private static long getDateToLong(Date date) {
        return Date.UTC(date.getYear(), date.getMonth(), date.getDate(), 0, 0, 0);
    }

    /**
     * Returns the difference in "DAYS" between two dates, signed.
     */
    public static int getSignedDiffInDays(Date beg, Date end) {
        // Both dates are cut to midnight first, so the time of day is ignored. For example, beg at
        // 15:00 and end at 09:00 three calendar days later gives 3, and swapping them gives -3.
        // The division by 86,400,000 ms is then exact.
        return (int) ((getDateToLong(end) - getDateToLong(beg)) / (24L * 60 * 60 * 1000));
    }
}
