/*
 * Shows a screen with two buttons that start either a video chat or a voice chat activity, passing
 * a channel name and a profile value as intent extras. onCreate binds both buttons to this
 * activity as their click listener. onClick dispatches by view id to onAudio or onVideo, and each
 * sets channelProfile before building its intent.
 */
package com.aldenia.app.agora;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.aldenia.app.R;

public class StaringActivity extends AppCompatActivity implements View.OnClickListener
{

   /**
    * Shared by both handlers, which each set it to 1 just before putting it into the intent.
    */
   int channelProfile;
   /**
    * Intent extra keys; the receiving activities must read their extras under these exact strings.
    */
   public    static final String channelMessage="com.agora.samtan.agorabroadcast.CHANNEL";
   public static final String profileMessageVideo="com.agora.samtan.agorabroadcast.VIDEO";
    public  static final String profileMessageAudio="com.agora.samtan.agorabroadcast.AUDIO";
   private Button audio,video;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staring);
        audio=(Button)findViewById(R.id.audioBTN);
        video=(Button)findViewById(R.id.videoBTN);
        audio.setOnClickListener(this);
        video.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        // Any id other than the two buttons falls through with no action.
        switch (view.getId())
        {
            case R.id.audioBTN:
                this.onAudio();
                break;
            case R.id.videoBTN:
                this.onVideo();
                break;
        }
    }

    public void onVideo()
    {
        channelProfile=1;
        Intent intent=new Intent(StaringActivity.this,VideoChatViewActivity.class);
        intent.putExtra(channelMessage,"video");
        // The video profile goes under its own key, while onAudio stores the same value under the
        // audio key.
        intent.putExtra(profileMessageVideo,channelProfile);
        startActivity(intent);

    }
    public void onAudio()
    {
        channelProfile=1;
        Intent intent=new Intent(StaringActivity.this,VoiceChatViewActivity.class);
        intent.putExtra(channelMessage,"audio");
        intent.putExtra(profileMessageAudio,channelProfile);
        startActivity(intent);
    }
}
