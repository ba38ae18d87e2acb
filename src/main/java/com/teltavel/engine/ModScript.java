/*
 * Bridges the Lua script side and Android: onCall takes a string array whose first entry names an
 * action, runs it against the activity, the SDK helpers or platform APIs, and returns a string
 * only for queries. Results go back to Lua by building Lua source and running it through runLua,
 * which holds Mod.sAkuLock around the native doString. UI work is posted to a main-looper handler,
 * so onCreate must store the activity and handler before any call that uses them.
 */
package com.teltavel.engine;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.teltavel.app.ModActivity;
import com.teltavel.app.WeChat;
import com.teltavel.util.SIMCardInfo;
import com.teltavel.util.SmsIAPListener;

import java.util.HashSet;
import java.util.Set;

public class ModScript
{
    /**
     * Set once by onCreate; every dialog, intent and device query reads these, so any call before
     * onCreate meets a null.
     */
    private static ModActivity mActivity = null;
    private static Handler mHandler = null;
    
    /**
     * Returns null for an index past the end instead of throwing, so optional onCall arguments may
     * be left off; e.g. Get({"a"}, 3) is null.
     */
    public static String Get(String[] args, int i)
    {
        if (i < args.length)
        {
            return args[i];
        }

        return null;
    }
    
    /**
     * Calls MEScript.onCallback with the callback name as a Lua string and the number as Java
     * prints a float; e.g. 0.5f gives MEScript.onCallback ("cb",0.5).
     */
    public static void doCallback(String callback, float ret)
    {
        runLua("MEScript.onCallback (" + luaString(callback) + "," + ret + ")");
    }

    /**
     * The boolean is printed as the bare Lua literal true or false.
     */
    public static void doCallback(String callback, boolean ret)
    {
        runLua("MEScript.onCallback (" + luaString(callback) + "," + ret + ")");
    }

    /**
     * Both values are quoted; a null ret reaches Lua as the string "null", not as nil.
     */
    public static void doCallback(String callback, String ret)
    {
        runLua("MEScript.onCallback (" + luaString(callback) + "," + luaString(ret) + ")");
    }

    /**
     * Quotes text as a Lua string literal. Backslash and double quote get a backslash, and control
     * characters and DEL become three-digit decimal escapes so the literal stays on one line; e.g.
     * a newline (10) becomes \010 and DEL (127) becomes \127. Null input is written as "null"
     * through String.valueOf.
     */
    private static String luaString(String value)
    {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length() + 2);
        sb.append('"');
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '\\' || c == '"')
            {
                sb.append('\\').append(c);
            }
            else if (c < 0x20 || c == 0x7f)
            {
                sb.append('\\')
                  .append((char) ('0' + c / 100))
                  .append((char) ('0' + c / 10 % 10))
                  .append((char) ('0' + c % 10));
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    /**
     * Implemented in native code; runLua is its only caller here and holds the lock around it.
     */
    private static native String doString(String s);
    
    /**
     * Shows a text-entry dialog. Each button appears only when its title is non-null, and pressing
     * it passes the current text to its callback, if one is given, before dismissing the dialog.
     */
    public static void inputDialog(final String title, final String hint, final String btn0Title, final String btn0Callback, final String btn1Title, final String btn1Callback)
    {
        // The builder and EditText are created inside the posted runnable, so they are made on the
        // main looper whatever thread calls this.
        mHandler.post(new Runnable() {
            @Override
            public void run()
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                if (title != null)
                {
                    builder.setTitle(title);
                }

                final EditText edit = new EditText(mActivity);
                if (hint != null)
                {
                    edit.setHint(hint);
                }

                builder.setView(edit);

                if (btn0Title != null)
                {
                    builder.setPositiveButton(btn0Title, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            String value = edit.getText().toString();
                            if (btn0Callback != null)
                            {
                                doCallback(btn0Callback, value);
                            }

                            dialogInterface.dismiss();
                        }
                    });
                }

                if (btn1Title != null)
                {
                    builder.setNegativeButton(btn1Title, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            String value = edit.getText().toString();
                            if (btn1Callback != null)
                            {
                                doCallback(btn1Callback, value);
                            }

                            dialogInterface.dismiss();
                        }
                    });
                }

                builder.show();
            }
        });
    }

    /**
     * Empty input returns null without logging. Every other call is logged with its arguments
     * joined by commas, then args[0] picks the action. Only App.getChannelNO and the Device and
     * SIMCardInfo queries return a value; everything else returns null, and an unknown name is
     * only logged as a warning.
     */
    public static String onCall(String[] args)
    {
        if (args.length == 0)
        {
            return null;
        }

        StringBuilder log = new StringBuilder();
        log.append("ModScript:onCall (" + args[0]);
        for (int i = 1; i < args.length; i++)
        {
            log.append("," + args[i]);
        }   
                
        ModLog.i(log.append(")").toString());

        String type = args[0];  
        if (type.equals("App.exit"))
        {
            SmsIAPListener.getInstance().doExit();
        }
        else if (type.equals("App.notify"))
        {
            // Argument 1 is parsed as an int id and argument 2 is the text given to
            // mActivity.notify.
            mActivity.notify(Integer.parseInt(Get(args, 1)), Get(args, 2));
        }   
        else if (type.equals("App.startIap"))
        {    
            // Starts a purchase only when none is pending; see SmsIAPListener.StartIap.
            SmsIAPListener.getInstance().StartIap(Get(args, 1), Get(args, 2));
        }    
        else if (type.equals("App.moreGames"))
        {
            SmsIAPListener.getInstance().moreGames();
        }
        else if (type.equals("App.getChannelNO"))
        {
            return SmsIAPListener.getInstance().getChannelNO();
        }   
        else if (type.equals("Device.getMemory"))
        {
            return mActivity.getMemory();
        }   
        else if (type.equals("Device.getMACAddress"))
        {
            return mActivity.getMACAddress();
        }   
        else if (type.equals("Device.getIMEI"))
        {
            return mActivity.getIMEI();
        }   
        else if (type.equals("Device.getAndroidID"))
        {
            return mActivity.getAndroidID();
        }
        else if (type.equals("WeChat.create"))
        {
            WeChat.create(args[1]);
        }
        else if (type.equals("WeChat.shareImage"))
        {
            WeChat.shareImage(Get(args, 1), Get(args, 2), Get(args, 3));
        }
        else if (type.equals("WeChat.shareUrl"))
        {
            WeChat.shareUrl(Get(args, 1), Get(args, 2),Get(args, 3), Get(args, 4), Get(args, 5));
        }
        else if (type.equals("JPush.setAlias"))
        {
            JPushInterface.setAlias(mActivity, Get(args, 1), null);
        }
        else if (type.equals("JPush.setTags"))
        {
            // Every argument after the type becomes a tag. Repeated names collapse in the set, and
            // with no extra arguments an empty set is passed.
            Set<String> tags = new HashSet<String>();
            for(int i = 1; i < args.length; i++)
            {
                tags.add(args[i]);
            }
            JPushInterface.setTags(mActivity, tags, null);            
        }
        else if (type.equals("SIMCardInfo.getNativePhoneNumber"))
        {
            return SIMCardInfo.getNativePhoneNumber();
        }
        else if (type.equals("SIMCardInfo.getProvidersName"))
        {
            return SIMCardInfo.getProvidersName();
        }
        else if (type.equals("Intent.run"))
        {
            runIntent(Get(args, 1), Get(args, 2));
        }
        else if (type.equals("Dialog.showInput"))
        {
            // Arguments 1 to 6 are the title, the hint, then the title and callback name for each
            // of the two buttons; missing ones come back null from Get and leave that part out.
            inputDialog(Get(args, 1), Get(args, 2), Get(args, 3), Get(args, 4), Get(args, 5), Get(args,6));
        }
        else
        {
            ModLog.w("ModScript:onCall, unknow type " + type);
        }

        return null;
    }
    
    /**
     * Must run before any other method here; the handler is bound to the main looper so posted
     * dialogs and intents run on the UI thread.
     */
    public static void onCreate(ModActivity activity)
    {
        mActivity = activity;
        mHandler  = new Handler(Looper.getMainLooper());
    }
    
    /**
     * Starts an activity for the given action and data URI on the main thread. When no activity
     * handles it, the ActivityNotFoundException is caught and logged, so the script side gets no
     * error.
     */
    public static void runIntent(final String action, final String data)
    {
        mHandler.post(new Runnable() {
            @Override
            public void run()
            {
                Intent intent = new Intent();   
                intent.setAction(action);   
                intent.setData(Uri.parse(data)); 
                try
                {
                    mActivity.startActivity(intent);
                }
                catch (ActivityNotFoundException e)
                {
                    ModLog.w("ModScript:runIntent, no activity for " + intent);
                }
            }
        });
    }

    /**
     * Runs Lua source through the native doString while holding Mod.sAkuLock, so this script call
     * never overlaps other work guarded by that lock. The finally block releases the lock even
     * when doString throws, and doString's result is returned.
     */
    public static String runLua(String script)
    {
        ModLog.i("[runLua] " + script);

        Mod.sAkuLock.lock();
        try
        {
            return doString(script);
        }
        finally
        {
            Mod.sAkuLock.unlock();
        }
    }
    
}
