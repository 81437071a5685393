/*
 * Lists, posts and rates comments for one episode. onCreate reads the episode and its related
 * record from intent extras, and loadLayout wires the views; when Constants.comment is 1 it also
 * attaches a swipe listener that loads pages. getComments posts a "getComments" command with an
 * offset and epID, parses the result array into CommentModel entries appended to commentModels,
 * and hands that list to the adapter. SendComment posts a new comment, a like or a dislike; on
 * success a new comment reloads the list from the first page, while a like or dislike updates the
 * counts of one list entry in place. onResume reloads the list whenever comments are enabled.
 */
package com.brivelin.animelek.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.brivelin.animelek.AnimeCloudApplication;
import com.brivelin.animelek.R;
import com.brivelin.animelek.adapter.CommentListAdapter;
import com.brivelin.animelek.base.CommonActivity;
import com.brivelin.animelek.commons.Commons;
import com.brivelin.animelek.commons.Constants;
import com.brivelin.animelek.commons.ReqConst;
import com.brivelin.animelek.model.CommentModel;
import com.brivelin.animelek.model.EpRelative;
import com.brivelin.animelek.model.EpisodesEntity;
import com.brivelin.animelek.model.UserModel;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentActivity extends CommonActivity implements View.OnClickListener {

    TextView txt_title, txt_eptitle;

    ImageView btn_send, background;

    SwipyRefreshLayout ui_refreshLayout;

    EpisodesEntity episodesEntity;
    EpRelative epRelative;
    ListView listView;
    ImageView imv_comment;
    EditText  edt_message;
    TextView txt_empty;
    ProgressDialog mProgressDialog;
    String ts;
    String FILEURL;
    int filesize = 0;
    String FILENAME;
    String outfile = "";
    Context context = null;
    /**
     * Offset sent to the server rather than a page number; getComments moves it in steps of 20.
     */
    int _pageIndex = 0;
    /**
     * Grows across pages and is the list SendComment indexes by position, so it must match the
     * adapter's order.
     */
    ArrayList<CommentModel> commentModels = new ArrayList<>();
    CommentListAdapter commentListAdapter = null;
    String _videoPath = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_comment);

        Bundle bundle = getIntent().getExtras();
        // The related record's id, not the episode's, is what every request sends as epID.
        episodesEntity = (EpisodesEntity) bundle.getSerializable("your_obj");
        epRelative = (EpRelative) bundle.getSerializable("your_relative");
        loadLayout();
    }
    void loadLayout(){

        LinearLayout lyt_back = (LinearLayout)findViewById(R.id.lyt_back);

        lyt_back.setOnClickListener(this);
        edt_message = (EditText)findViewById(R.id.edt_message);
        txt_empty = (TextView)findViewById(R.id.txt_empty);



        btn_send = (ImageView)findViewById(R.id.btn_send);
        btn_send.setOnClickListener(this);

        listView = (ListView)findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

            }
        });

        ui_refreshLayout = (SwipyRefreshLayout) findViewById(R.id.refresh);

        // With any other value of Constants.comment no swipe listener is set, and onResume also
        // skips loading, so no comments are fetched.
        if (Constants.comment==1)
            ui_refreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh(SwipyRefreshLayoutDirection direction) {
                    // A pull from the top reloads from offset 0, and a pull from the bottom
                    // fetches the next block.
                    if (direction == SwipyRefreshLayoutDirection.TOP) {
                        getComments(true);
                    } else if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
                        getComments(false);
                    }
                }
            });



        commentListAdapter = new CommentListAdapter(this);
        listView.setAdapter(commentListAdapter);


        Keyboard();
    }
    void getComments(boolean isRefresh){

        // Stops the swipe spinner at once; the progress dialog below stands in for it while the
        // request runs.
        ui_refreshLayout.setRefreshing(false);
        // Example: a refresh sends offset 0, and two later bottom pulls send 20 and then 40. A
        // refresh also clears the list, so old entries are not shown twice.
        if (isRefresh){
            _pageIndex = 0;
            commentModels.clear();
        }else
            _pageIndex += 20;

        final String URL = "https://api.example/androidApp/";

        showProgress();
        StringRequest strReq = new StringRequest(Request.Method.POST,
                URL, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("response", response);
                try {
                    closeProgress();
                    JSONObject obj = new JSONObject(response);
                    JSONArray arr = obj.getJSONArray(ReqConst.RESULT);
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject item = arr.getJSONObject(i);
                        CommentModel commentModel = new CommentModel();
                        commentModel.setId(item.getInt("id"));
                        commentModel.setEpid(item.getInt("epID"));
                        commentModel.setUserid(item.getInt("userID"));
                        commentModel.setTime(item.getString("time"));
                        commentModel.setContent(item.getString("content"));
                        commentModel.setUsername(item.getString("username"));
                        commentModel.setProfilePicture(item.getString("profilePicture"));
                        commentModel.setLike(item.getInt("likes"));
                        commentModel.setDislikes(item.getInt("dislikes"));
                        // Entries are appended, so a bottom pull adds the next block under the
                        // ones already shown.
                        commentModels.add(commentModel);
                    }

                    // The whole accumulated list is handed to the adapter each time, not just the
                    // new block.
                    commentListAdapter.setUserDatas(commentModels);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("response", "error");
                closeProgress();
            }
        }) {

            // Volley calls this when it builds the request body, so the offset is read from
            // _pageIndex at that moment.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put(ReqConst.COMMAND, "getComments");
                params.put("offset", String.valueOf(_pageIndex));
                params.put("epID", String.valueOf(epRelative.getId()));
                return params;
            }

        };
        // Zero retries, so Volley makes one attempt per call and a timed-out call is not resent.
        strReq.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AnimeCloudApplication.getInstance().addToRequestQueue(strReq);
    }


    /**
     * Hides the soft keyboard when the container is touched. Returning false lets the touch still
     * reach other handlers.
     */
    void Keyboard() {
        final LinearLayout lyt_container = (LinearLayout) findViewById(R.id.lyt_container);
        lyt_container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edt_message.getWindowToken(), 0);
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.lyt_back:
                finish();
                break;

            // Opens a new comment screen for the same episode.
            case R.id.imv_comment:
                    gotoComment();
                break;
            case R.id.btn_send:
                // Option 1 adds a comment; -1 is passed as the owner id, so the own-comment check
                // passes unless the logged-in id is -1.
                if (Constants.login){
                    SendComment(1, 0, 0,-1);
                }else
                    Toast.makeText(CommentActivity.this, "\u06cc\u062c\u0628 \u062a\u0633\u062c\u06cc\u0644 \u0627\u0644\u062f\u062e\u0648\u0644 \u0627\u0648\u0644\u0627", Toast.LENGTH_SHORT).show();

                break;

        }
    }

    /**
     * option picks the action: 1 adds the text in edt_message, 2 likes and 3 dislikes. CommentID
     * is the target comment, item is its position in commentModels, and userId is its author's id,
     * which is compared with the logged-in user.
     */
    public void SendComment(final int option, final int CommentID, final int item,final int userId){

        final UserModel userModel = Commons.userModel;

        // Checks login again, because callers other than the send button may reach this method.
        if (!Constants.login){
            Toast.makeText(CommentActivity.this, "يجب تسجيل الدخول اولا", Toast.LENGTH_SHORT).show();
        }else {

            // A user cannot rate their own comment: options 2 and 3 show a toast, and the check
            // below then sends nothing.
            if (Commons.userModel.getId()==userId){
                if (option==2)
                    Toast.makeText(CommentActivity.this, "لايمكن عمل اعجاب لتعليقك", Toast.LENGTH_SHORT).show();
                else if (option==3)
                    Toast.makeText(CommentActivity.this, "لا يمكن عمل عدم اعجاب لتعليقك", Toast.LENGTH_SHORT).show();
            }

            // Any option whose userId differs from the logged-in id goes to the server; an equal
            // id with option 1 sends nothing and shows no toast.
            if (userModel.getId()!=userId){
                String URL = "https://api.example/androidApp/";
                StringRequest strReq = new StringRequest(Request.Method.POST,
                        URL, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            closeProgress();
                            JSONObject obj = new JSONObject(response);
                            // A new comment returns only a status, while a like or dislike returns
                            // the comment's updated counts.
                            if (option==1){
                                JSONArray arr = obj.getJSONArray(ReqConst.RESULT);
                                JSONObject result = arr.getJSONObject(0);
                                String status = result.getString("status");
                                // The status arrives as the string "true", not as a JSON boolean.
                                if (status.equals("true")) {
                                    edt_message.setText("");
                                    // Clears the input and reloads from offset 0, so the new
                                    // comment appears in a fresh list.
                                    getComments(true);
                                }

                            }else {
                                JSONArray arr = obj.getJSONArray(ReqConst.RESULT);
                                JSONObject result = arr.getJSONObject(0);
                                int likes = result.getInt("likes");
                                int disLikes = result.getInt("dislikes");
                                // item is read as a position in commentModels at the moment the
                                // response arrives, and the counts are written back into that
                                // entry.
                                CommentModel commentModel = commentModels.get(item);
                                commentModel.setLike(likes);
                                commentModel.setDislikes(disLikes);
                                // Redraws the rows so the new counts show without refetching the
                                // list.
                                commentListAdapter.notifyDataSetChanged();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("response", "error");
                        closeProgress();
                    }
                }) {

                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Any option other than 1, 2 or 3 sends an empty parameter map.
                        Map<String, String> params = new HashMap<String, String>();
                        if (option == 1) {
                            params.put(ReqConst.COMMAND, "addComment");
                            params.put("epID", String.valueOf(epRelative.getId()));
                            params.put("userID", String.valueOf(userModel.getId()));
                            // The text is read when Volley builds the body, not when the button
                            // was pressed.
                            params.put("content", edt_message.getText().toString());
                            // uniqID goes with each of the three actions, together with userID.
                            params.put("uniqID", userModel.getUniqid());
                        } else if (option == 2) {
                            params.put(ReqConst.COMMAND, "addlike");
                            params.put("commentID", String.valueOf(CommentID));
                            params.put("userID", String.valueOf(userModel.getId()));
                            params.put("uniqID", userModel.getUniqid());

                        } else if (option == 3) {
                            params.put(ReqConst.COMMAND, "addDisLike");
                            params.put("commentID", String.valueOf(CommentID));
                            params.put("userID", String.valueOf(userModel.getId()));
                            params.put("uniqID", userModel.getUniqid());
                        }

                        return params;
                    }

                };
                // Same single-attempt policy as getComments.
                strReq.setRetryPolicy(new DefaultRetryPolicy(Constants.VOLLEY_TIME_OUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AnimeCloudApplication.getInstance().addToRequestQueue(strReq);
            }

        }

    }

    void gotoComment(){
        Intent i = new Intent(CommentActivity.this, CommentActivity.class);
        i.putExtra("your_obj", episodesEntity);
        startActivity(i);
    }
    @Override
    public void onResume() {
        // Runs on every resume, including the first one right after onCreate, and each time
        // reloads the list from offset 0.
        if (Constants.comment==1){
            getComments(true);
        }
        super.onResume();
        if (Constants.comment==1) showProgress();

    }

}
