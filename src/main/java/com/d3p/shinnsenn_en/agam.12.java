package com.d3p.shinnsenn_en;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.RelativeLayout;

public final class agam {
    
    //メインゲーム管理
    public acmn cm;
    public cworkdata workdata;
    public int job,nextjob,stp;
    public acan ca;
    
    private adrw dp[];
    private int dpcnt;
    private Bitmap im[];
    private int imcnt;
    private int wrk[];
    
    LightingColorFilter BtnColFill = new LightingColorFilter(Color.rgb(128,0,0),Color.rgb(0,0,128));

    public int[][] Hiki0_adrw_Tbl = {
            {0,0,0,0,0,1080,720},
            //戻る
            {1,840,576,0,0,208,128},
            {2,340,210,0,0,400,120},
            {3,340,590,0,0,400,120},
    };
    public int[] Hiki0_TouchTbl = {1,2,3};

    
    public void Hiki0_Main() {
        //引き継ぎして頂く
        switch (stp) {
            case 0:
                imcnt = 20;
                im = new Bitmap[imcnt];
                cm.getimg(im,0,137,0);//背景
                cm.getimg(im,1,15,0);
                cm.getimg(im,2,139,0);//BTN2
                cm.getimg(im,3,140,0);//BTN3

                dpcnt = 20;
                dp = new adrw[dpcnt];
                for (int t=0;t!=Hiki0_adrw_Tbl.length;++t) {
                    int d[]=Hiki0_adrw_Tbl[t];
                    int m=d[0],x=d[1],y=d[2],u=d[3],v=d[4],w=d[5],h=d[6];
                    dp[t] = new adrw(im[m],x,y,u,v,w,h,0,0);
                }
                dp[10] = new adrw(240,dp[3].y-60+4,0,0,600,50,3,2,
                        android.graphics.Color.rgb(168,127,108));
                dp[11] = new adrw("",540,dp[10].y+(50-cm.fhT)/2-cm.faT,
                        android.graphics.Color.rgb(255,255,255),4);
                dp[11].f=1;
                dp[11].g=3;

                cm.java_strcpy(cm.st[87]);
                cm.java_strcat(workdata.UserID);
                dp[11].s=cm.io_str;

                wrk = new int[16];
                Hiki0_SetTouch();
                cm.fadeinit(0,15,android.graphics.Color.rgb(0,0,0));
                stp = 1;
                break;

            //動作
            case 1:
                //閉じる
                if (cm.backkey!=0) {
                    play_sysse(1);
                    cm.backkey=0;
                    nextjob=32;
                    cm.fadeinit(1,15,android.graphics.Color.rgb(0,0,0));
                    stp = 2;
                } else {
                    boolean ok = false;
                    if (cm.touch_id_inf==1) {
                        wrk[0] = cm.touch_id_sel;
                    } else if (cm.touch_id_inf==2) {
                        wrk[0] = -1;
                    } else if (cm.touch_id_inf==3) {
                        ok = true;
                    }

                    for (int k=0;k!=Hiki0_TouchTbl.length;++k) {
                        if (k == 0) {if (k == wrk[0]) {dp[1].setcolorfill(BtnColFill);} else {dp[1].setcolorfill(null);}}
                        if (k == 1) {if (k == wrk[0]) {dp[2].setcolorfill(BtnColFill);} else {dp[2].setcolorfill(null);}}
                        if (k == 2) {if (k == wrk[0]) {dp[3].setcolorfill(BtnColFill);} else {dp[3].setcolorfill(null);}}
                    }
                    if (ok != false) {
                        if (wrk[0] != -1) {
                            if (wrk[0] == 0) {
                                play_sysse(1);
                                nextjob=32;
                                cm.fadeinit(1, 15, android.graphics.Color.rgb(0, 0, 0));
                                stp = 2;
                            }
                            if (wrk[0] == 1) {
                                play_sysse(0);
                                nextjob=35;
                                cm.fadeinit(1, 15, android.graphics.Color.rgb(0, 0, 0));
                                stp = 2;
                            }
                            if (wrk[0] == 2) {
                                play_sysse(0);
                                SecretID = GetSecret(workdata.UserID);
                                if (SecretID == null) {
                                    //失敗
                                    cm.showdialog(cm.st[53],cm.st[54]);
                                    stp = 3;
                                } else {
                                    if (SaveTusin()==0) {
                                        //失敗
                                        cm.showdialog(cm.st[53],cm.st[54]);
                                        stp = 3;
                                    } else {
                                        //成功
                                        cm.showdialog(cm.st[59],cm.st[88]);
                                        stp = 3;
                                    }
                                }
                            }
                            wrk[0] = -1;
                        }
                    }
                }
                break;

            case 2:
                if (cm.fadecnt == 0) { freejob(); job = nextjob; return; }
                break;

            //ダイアログまち
            case 3:
                if (cm.dialogok==1) {
                    stp = 1;
                }
                break;
        }

        if (dp!=null) {
            cm.dl_set(dp[0]);
            cm.dl_set(dp[1]);
            cm.dl_set(dp[2]);
            cm.dl_set(dp[3]);
            cm.dl_set(dp[10]);
            cm.dl_set(dp[11]);
        }
    }


    public String SecretID;
    public String GetSecret(String userid) {
        String url = "http://appserver.example/bin/get_secret.php?appid=YOUR_APP_ID&xuuid=";
        url = url + Conv_MD5(userid);
        cm.pdlgmflg = 1;
        cm.herr_ret = 0;
        byte[] da;
        da = cm.showhttpdialog(url);
        if (da != null) {
            String ds;
            String[] ss=null;
            ds =  new String(da);
            ss = splitLine(ds,',');
            if (ss!=null) {
                if (ss==null||ss.length>1) {
                    if (cm.java_strequals(ss[0],"OK")==0) {
                        //成功
                        return ss[1];
                    } else {
                        cm.herr_ret = -2;
                    }
                }
            }
        }
        cm.closepdialog();
        return null;
    }
    public byte[] tmpsavework;
    public int SaveTusin() {
        int ret=0;

        cm.java_strcpy("YOUR_APP_ID");
        cm.java_strcat(workdata.UserID);
        cm.java_strcat(SecretID);
        String url = "http://appserver.example/bin/save.php?appid=YOUR_APP_ID&xuuid=";
        url = url + Conv_MD5(workdata.UserID)+"&xsecret="+Conv_MD5(cm.io_str);
        cm.herr_ret = 0;
        byte[] da = cm.showhttpdialog("",url,cm.savework);
        cm.closepdialog();
        if (da != null) {
            String ds;
            String[] ss=null;
            ds =  new String(da);
            ss = splitLine(ds,',');
            if (ss != null) {
                int c = 0;
                if (ss!=null) {
                    if (cm.java_strequals(ss[0],"OK")==0) {
                        //成功
                        c = 1;
                        ret = c;
                    }
                }
            }
        }
        return ret;
    }
    public int LoadTusin(String olduserid) {
        int ret=1;

        cm.java_strcpy("YOUR_APP_ID");
        cm.java_strcat(olduserid);
        cm.java_strcat(SecretID);
        String url = "http://appserver.example/bin/load.php?appid=YOUR_APP_ID&xuuid=";
        url = url + Conv_MD5(olduserid)+"&xsecret="+Conv_MD5(cm.io_str);
        cm.pdlgmflg = 1;
        cm.herr_ret = 0;
        byte[] da;
        da = cm.showhttpdialog(url);
        if (da != null) {
            if (da.length==8192) {
                //成功
                tmpsavework = new byte[8192];
                for (int t=0;t!=da.length;++t) {
                    tmpsavework[t]=da[t];
                }
            } else {
                if (da.length>=3) {
                    String ds;
                    String[] ss = null;
                    ds = new String(da);
                    ss = splitLine(ds, ',');
                    if (ss != null) {
                        if (cm.java_strequals(ss[0], "NG") == 0) {
                            //失敗
                            ret = -2;
                        } else {
                            //失敗
                            ret = -1;
                        }
                    } else {
                        //失敗
                        ret = -1;
                    }
                } else {
                    //失敗
                    ret = -1;
                }
                cm.closepdialog();
            }
        } else {
            //失敗
            ret = 0;
        }
        return ret;
    }


    public int[][] Hiki1_adrw_Tbl = {
            {0,0,0,0,0,1080,720},
            //戻る
            {1,840,576,0,0,208,128},
            {2,340,470,0,0,400,120},
    };
    public int[] Hiki1_TouchTbl = {1,2};

    public void Hiki1_SetTouch() {
        cm.touch_list_clr();
        for (int k=0;k!=Hiki1_TouchTbl.length;++k) {
            adrw d = dp[Hiki1_TouchTbl[k]];
            cm.touch_list_set(d.x,d.y,d.w,d.h,k);
        }
        wrk[0] = -1;
    }


    //引き継ぎ
    public void Hiki1_Main() {
        switch (stp) {
            case 0:
                imcnt = 20;
                im = new Bitmap[imcnt];
                cm.getimg(im,0,138,0);//背景
                cm.getimg(im,1,15,0);
                cm.getimg(im,2,141,0);//BTN

                dpcnt = 20;
                dp = new adrw[dpcnt];
                for (int t=0;t!=Hiki1_adrw_Tbl.length;++t) {
                    int d[]=Hiki1_adrw_Tbl[t];
                    int m=d[0],x=d[1],y=d[2],u=d[3],v=d[4],w=d[5],h=d[6];
                    dp[t] = new adrw(im[m],x,y,u,v,w,h,0,0);
                }

                wrk = new int[16];
                HikitugiUserID="";
                ((Activity) ca.context).runOnUiThread(new Runnable() { public void run() { Hiki1_MakeView(); }});
                Hiki1_SetTouch();
                cm.fadeinit(0,15,android.graphics.Color.rgb(0,0,0));
                stp = 1;
                break;

            //動作
            case 1:
                //閉じる
                if (cm.backkey!=0) {
                    play_sysse(1);
                    cm.backkey=0;
                    nextjob=34;
                    cm.fadeinit(1,15,android.graphics.Color.rgb(0,0,0));
                    stp = 2;
                } else {
                    boolean ok = false;
                    if (cm.touch_id_inf==1) {
                        wrk[0] = cm.touch_id_sel;
                    } else if (cm.touch_id_inf==2) {
                        wrk[0] = -1;
                    } else if (cm.touch_id_inf==3) {
                        ok = true;
                    }

                    for (int k=0;k!=Hiki1_TouchTbl.length;++k) {
                        if (k == 0) {if (k == wrk[0]) {dp[1].setcolorfill(BtnColFill);} else {dp[1].setcolorfill(null);}}
                        if (k == 1) {if (k == wrk[0]) {dp[2].setcolorfill(BtnColFill);} else {dp[2].setcolorfill(null);}}
                    }
                    if (ok != false) {
                        if (wrk[0] != -1) {
                            if (wrk[0] == 0) {
                                play_sysse(1);
                                nextjob=34;
                                cm.fadeinit(1, 15, android.graphics.Color.rgb(0, 0, 0));
                                stp = 2;
                            }
                            if (wrk[0] == 1) {
                                play_sysse(0);
                                Hiki1_GetText();
                                stp = 4;
                            }
                            wrk[0] = -1;
                        }
                    }
                }
                break;

            case 2:
                if (cm.fadecnt == 0) {
                    Hiki1_FreeView();
                    freejob();
                    job = nextjob;
                    return;
                }
                break;

            //引き継ぎ処理
            case 4:
                if (wrk[1]==1) {
                    if (cm.java_strequals(workdata.UserID,HikitugiUserID)==0) {
                        cm.showdialog(cm.st[59], cm.st[107]);
                        stp = 3;
                        break;
                    }

                    if (cm.java_strlength(HikitugiUserID) == 0) {
                        cm.showdialog(cm.st[59], cm.st[90]);
                        stp = 3;
                    } else {
                        SecretID = GetSecret(HikitugiUserID);
                        if (SecretID == null) {
                            //失敗
                            if (cm.herr_ret==-2) {
                                //未登録
                                cm.showdialog(cm.st[59], cm.st[91]);
                            } else {
                                cm.showdialog(cm.st[53], cm.st[54]);
                            }
                            stp = 3;
                        } else {
                            int ret = LoadTusin(HikitugiUserID);
                            String url;
                            if (ret==0) {
                                //失敗
                                cm.showdialog(cm.st[53],cm.st[54]);
                                stp = 3;
                            } else if (ret==1) {
                                //サーバ側も引継ぎ
                                //サーバにユーザIDを記録
                                url = "http://appserver.example/bin/change_user.php?appid=YOUR_APP_ID&xuuid=";
                                url = url + Conv_MD5(workdata.UserID)+"&xuuid_old="+ Conv_MD5(HikitugiUserID);
                                cm.pdlgmflg = 1;
                                cm.herr_ret = 0;
                                byte[] da;
                                da = cm.showhttpdialog(url);
                                cm.closepdialog();
                                if (da == null) {
                                    //失敗
                                    cm.herr_ret = -3;
                                } else {
                                    String ds;
                                    String[] ss = null;
                                    ds = new String(da);
                                    ss = splitLine(ds, ',');
                                    if (ss == null) {
                                        //失敗
                                        cm.herr_ret = -3;
                                    } else {
                                        if (cm.java_strequals(ss[0], "OK") == 0) {
                                            //サーバ側も成功
                                            for (int t = 0; t != tmpsavework.length; ++t) {
                                                cm.savework[t] = tmpsavework[t];
                                            }
                                            String tmpid = workdata.UserID;
                                            LoadSaveData();
                                            workdata.UserID = tmpid;
                                            SaveWorkData();
                                            cm.showdialog(cm.st[59], cm.st[89]);
                                            stp = 3;
                                        } else {
                                            //失敗
                                            cm.herr_ret = -3;
                                        }
                                    }
                                }
                                if (cm.herr_ret==-3) {
                                    //失敗
                                    cm.showdialog(cm.st[53],cm.st[54]);
                                    stp = 3;
                                }
                            } else if (ret==-2) {
                                //未保存
                                cm.showdialog(cm.st[59], cm.st[106]);
                                stp = 3;
                            } else {
                                //その他エラー
                                cm.showdialog(cm.st[59], cm.st[91]);
                                stp = 3;
                            }
                        }
                    }
                }
                break;

            //ダイアログまち
            case 3:
                if (cm.dialogok==1) {
                    stp = 1;
                }
                break;
        }

        if (dp!=null) {
            cm.dl_set(dp[0]);
            cm.dl_set(dp[1]);
            cm.dl_set(dp[2]);
        }
    }


    public EditText FirstEditText;
    public String HikitugiUserID;
    public void Hiki1_GetText() {
        wrk[1] = 0;
        ((Activity) ca.context).runOnUiThread(new Runnable() { public void run() {
            HikitugiUserID = FirstEditText.getText().toString();
            wrk[1] = 1;
            } });
    }
    public void Hiki1_MakeView() {
        FirstEditText = new EditText(ca.context);
        FirstEditText.setMaxLines(1);
        FirstEditText.setGravity(android.view.Gravity.CENTER_VERTICAL | android.view.Gravity.LEFT);
        InputFilter[] fa={new InputFilter.LengthFilter(12)};
        FirstEditText.setFilters(fa);
        FirstEditText.setBackgroundColor(Color.TRANSPARENT);
        FirstEditText.setTextColor(Color.rgb(0,0,0));
        FirstEditText.setText(HikitugiUserID);
        FirstEditText.setInputType(
                android.text.InputType.TYPE_CLASS_TEXT
                | android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        );
        RelativeLayout.LayoutParams vgl3 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        vgl3.setMargins((int)(350*cm.smod)+cm.dx,(int)(220*cm.smod)+cm.dy,
                (int)(230*cm.smod)+cm.dx,(int)(436*cm.smod)+cm.dy);
        ca.am.layout.addView(FirstEditText, vgl3);
        SetTextViewFontSize(FirstEditText, (int)(40*cm.smod));
    }

    public void Hiki1_FreeView() {
        ((Activity) ca.context).runOnUiThread(new Runnable() { public void run() {
            if (FirstEditText!=null) {
                ca.am.layout.removeView(FirstEditText);
                FirstEditText = null;
            }
        } });
    }



    //遊び画面
    public int[][] Asobi_adrw_Tbl = {
            {0,0,0,0,0,1080,720},
            //戻る
            {1,840,576,0,0,208,128},

            {2,57,512,0,0,200,200},
            {3,314,512,0,0,200,200},
            {4,313+258,512,0,0,200,200},
    };
    public int[] Asobi_TouchTbl = {1,2,3,4};

    public void Asobi_SetTouch() {
        cm.touch_list_clr();
        for (int k=0;k!=Asobi_TouchTbl.length;++k) {
            adrw d = dp[Asobi_TouchTbl[k]];
            cm.touch_list_set(d.x,d.y,d.w,d.h,k);
        }
        wrk[0] = -1;
    }


    public void Asobi_Main() {
        //遊び画面
        switch(stp){
            case 0://画像読み込み
                imcnt=20;
                im=new android.graphics.Bitmap[imcnt];
                cm.getimg(im,0,142,0);//背景
                cm.getimg(im,1,15,0);
                cm.getimg(im,2,143,0);
                cm.getimg(im,3,144,0);
                cm.getimg(im,4,145,0);

                dpcnt=30;
                dp=new adrw[dpcnt];
                for (int t=0;t!=Asobi_adrw_Tbl.length;++t) {
                    int d[]=Asobi_adrw_Tbl[t];
                    int m=d[0],x=d[1],y=d[2],u=d[3],v=d[4],w=d[5],h=d[6];
                    dp[t]=new adrw(im[m],x,y,u,v,w,h,0,0);
                }

                wrk=new int[16];

                Asobi_SetTouch();
                cm.fadeinit(0,15,android.graphics.Color.rgb(0,0,0));
                stp=1;
                break;
            case 1://メイン
                if (cm.backkey!=0) {
                    play_sysse(1);
                    cm.backkey=0;
                    cm.fadeinit(1,15,android.graphics.Color.rgb(0,0,0));
                    nextjob=29;
                    stp=2;
                } else {
                    boolean ok=false;
                    //タッチ判定
                    if (cm.touch_id_inf==1) {
                        wrk[0]=cm.touch_id_sel;
                    } else if (cm.touch_id_inf==2) {
                        wrk[0]=-1;
                    } else if (cm.touch_id_inf==3) {
                        ok=true;
                    }

                    for (int k=0;k!=Asobi_TouchTbl.length;++k) {
                        if (k == 0) {if (k == wrk[0]) {dp[1].setcolorfill(BtnColFill);} else {dp[1].setcolorfill(null);}}
                        if (k == 1) {if (k == wrk[0]) {dp[2].setcolorfill(BtnColFill);} else {dp[2].setcolorfill(null);}}
                        if (k == 2) {if (k == wrk[0]) {dp[3].setcolorfill(BtnColFill);} else {dp[3].setcolorfill(null);}}
                        if (k == 3) {if (k == wrk[0]) {dp[4].setcolorfill(BtnColFill);} else {dp[4].setcolorfill(null);}}
                    }

                    if (ok!=false) {
                        if (wrk[0]!=-1) {
                            if (wrk[0]==0) {
                                //戻る
                                play_sysse(1);
                                cm.fadeinit(1,15,android.graphics.Color.rgb(0,0,0));
                                nextjob=29;
                                stp=2;
                            }
                            if (wrk[0]==1) {
                                play_sysse(0);
                                cm.fadeinit(1,15,android.graphics.Color.rgb(0,0,0));
                                nextjob=39;
                                stp=2;
                            }
                            if (wrk[0]==2) {
                                play_sysse(0);
                                cm.fadeinit(1,15,android.graphics.Color.rgb(0,0,0));
                                nextjob=37;
                                stp=2;
                            }
                            if (wrk[0]==3) {
                                play_sysse(0);
                                cm.fadeinit(1,15,android.graphics.Color.rgb(0,0,0));
                                nextjob=38;
                                stp=2;
                            }
                            wrk[0]=-1;
                        }
                    }
                }
                break;
            case 2://フェードアウト
                if (cm.fadecnt==0) {
                    freejob();
                    job=nextjob;
                }
                break;
            case 3:
                if (cm.dialogok==1) {
                    if (wrk[1]==0) { gosite("http://www.publisher.example/support/qa/"); }
                    else if (wrk[1]==1) { gosite("http://www.publisher.example/s/support/"); }
                    stp = 1;
                }
                if (cm.dialogok==2) {
                    stp = 1;
                }

                break;
        }

        if(dp!=null) {
            cm.dl_set(dp[0]);
            cm.dl_set(dp[1]);
            cm.dl_set(dp[2]);
            cm.dl_set(dp[3]);
            cm.dl_set(dp[4]);
        }
    }


    public int[] Yoku_TouchTbl = {1,2};

    public void Yoku_SetTouch() {
        cm.touch_list_clr();
        for (int k=0;k!=Yoku_TouchTbl.length;++k) {
            adrw d = dp[Yoku_TouchTbl[k]];
            cm.touch_list_set(d.x,d.y,d.w,d.h,k);
        }
        wrk[0] = -1;
    }

}
