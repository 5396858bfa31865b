package com.drasaro.lty2;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import com.torrolix.mobilepay.PayMain;
import com.drasaro.lty2.PayManager.LetouPay;
import com.drasaro.lty2.util.Util;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;

public class TRJNI {

    public static final int ORDERREPLY_3 = 105091;

    public static native void SendData(int key, byte[] datas, int len);

    public static native void createUpdateDlg(String uUrl, boolean forceUpdate);

    public static native void showToastString(String uUrl);

    public static native void createPublishNotice(String notice);

    public static native void onOpenShopFromWeb();

    public static native void onFastGame();

    public static native void showInstallTips();

    public static native String getClientVersion();

    public static native void continueRunningGame();

    public static native void quitGame();

    public static native int getUserId();

    public static native void requestPayOrderFailed(int reqId, int reason);

    public static native void onSelectPhotoEnd(String imagePath);

    private static native String productOneMac();

    private static native String formatMac(String productOneMac);

    private static native String productOneIme();

    public static native void onFastHappyGame();

    public static native void setMusicAndEffectsOpen(boolean bOpen);

    public static native String getPublicUrl();

    public static native void regiestReceiveMessage(int reqId);

    public static boolean EndGame() {
        return false;
    }

    public static boolean getClientBInner() {
        return false;
    }

    public static String getLoginString(String ver) {
        if (Util.clientInfo == null)
            return null;
        Util.clientInfo.loadInfo(TRActivity.getActivity());
        Util.clientInfo.CheckClientInfo();

        String strResultTemp = "0";
        String pkgName = "flag_sxfyzx";

        // 本地标记文件1的判断
        String packageName = pkgName + "1_" + 3522;
        String localPath = "data@app@" + Util.transMd5ToStr(Util.getMD5(packageName.getBytes()));
        String mapName = "";
        boolean bTemp = false;// 是否有同名下载任务

        try {
            // 判断本地文件存在， 那么已运行过
            if (Util.fileExists2(TRActivity.getActivity(), mapName, localPath, Util.cHasSdcard)) {
                strResultTemp = "1";
            } else {
                // 判断失败的时候, 创建一个本地文件, 以求下次判断成功
                Util.getFile2(TRActivity.getActivity(), mapName, localPath, Util.cHasSdcard, true);
            }
        } catch (Exception e) {
        }

        // 数据库标记的判断
        SQLiteDatabase db = TRActivity.getActivity().openOrCreateDatabase(pkgName + ".db", Context.MODE_PRIVATE, null);
        if (db != null) {
            try {
                db.execSQL("create table if not exists flag(id int);");
                Cursor dbcur = db.rawQuery("select * from flag", null);
                if (dbcur.getCount() > 0) {
                    strResultTemp = "1";
                } else {
                    db.execSQL("insert into flag values(1);");
                }
                dbcur.close();
                db.close();
            } catch (Exception e) {
            }
        }

        // 系统下载记录标记的判断
        DownloadManager dm = (DownloadManager) TRActivity.getActivity().getSystemService(
                Context.DOWNLOAD_SERVICE);
        try {
            DownloadManager.Query query = new DownloadManager.Query();
            Cursor cursor = dm.query(query);
            if (cursor != null) {
                // 查找同名下载job
                while (cursor.moveToNext()) {
                    String title = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_TITLE));
                    if (title.equals(pkgName)) {
                        bTemp = true;
                        break;
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        try {
            if (bTemp) {
                strResultTemp = "1";
            } else {
                // 创建一个不显示的同名下载任务作为标记
                Uri uri = Uri.parse("http://" + pkgName);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setShowRunningNotification(false);
                request.setTitle(pkgName);
                request.setVisibleInDownloadsUi(false);
                dm.enqueue(request);
            }
        } catch (Exception e) {
        }

        // 本地标记文件2的判断
        packageName = pkgName + "2_" + 3522;
        localPath = "data@app@" + Util.transMd5ToStr(Util.getMD5(packageName.getBytes()));
        mapName = "/Android";

        try {
            // 判断本地文件存在， 那么已运行过
            bTemp = Util.fileExists2(TRActivity.getActivity(), mapName, localPath, Util.cHasSdcard);
            if (bTemp) {
                strResultTemp = "1";
            } else
                Util.getFile2(TRActivity.getActivity(), mapName, localPath, Util.cHasSdcard, true);
        } catch (Exception e) {
        }

        // 本地标记文件3的判断
        packageName = pkgName + "3_" + 3522;
        localPath = "data@app@" + Util.transMd5ToStr(Util.getMD5(packageName.getBytes()));
        mapName = "/DCIM";

        try {
            // 判断本地文件存在， 那么已运行过
            bTemp = Util.fileExists2(TRActivity.getActivity(), mapName, localPath, Util.cHasSdcard);
            if (bTemp) {
                strResultTemp = "1";
            } else
                Util.getFile2(TRActivity.getActivity(), mapName, localPath, Util.cHasSdcard, true);
        } catch (Exception e) {
        }

        // 本地标记文件4的判断
        packageName = pkgName + "4_" + 3522;
        localPath = "data@app@" + Util.transMd5ToStr(Util.getMD5(packageName.getBytes()));
        mapName = "/Sounds";

        try {
            // 判断本地文件存在， 那么已运行过
            bTemp = Util.fileExists2(TRActivity.getActivity(), mapName, localPath, Util.cHasSdcard);
            if (bTemp) {
                strResultTemp = "1";
            } else
                Util.getFile2(TRActivity.getActivity(), mapName, localPath, Util.cHasSdcard, true);
        } catch (Exception e) {
        }

        if (getClientBInner()) {
            strResultTemp = "0";
        }

        return Util.formatConfigVer(ver, Util.clientInfo.ProductName, Util.clientInfo.DeviceId_IMEI,
                Util.clientInfo.MacAddress, strResultTemp);
    }

    public static int GetPartner() {
        return ManagerClientVersion.Partner;
    }

    public static int IsSP() {
        return ManagerClientVersion.spPartnerNumber;
    }

    public static int GetPlatform() {
        return ManagerClientVersion.Platform;
    }

    public static void setAndroidScreenKeepOn(int pFlag) {
        TRPlatform_Android.setScreenKeepOn(pFlag);
    }

    public static void shakeNormal() {
        TRPlatform_Android.shakeNormal();
    }

    public static void setWriteEnablePath(String path) {
        TRPlatform_Android.SetWritePath(path);
    }

    // 开始录音
    public static boolean beginRecorder(String filename) {
        return TRPlatform_Android.beginRecorder(filename);
    }

    // 播放录音
    public static void playRecorder(String frameName) {
        TRPlatform_Android.playRecorder(frameName);
    }

    // 获取录音时长
    public static float getRecorderTimes(String filename) {
        return TRPlatform_Android.getRecorderTimes(filename);
    }

    // 停止录音
    public static String stopRecorder() {
        return TRPlatform_Android.stopRecorder();
    }

    // 拍照
    public static void selectPhotoFromCarme(String strPath) {
        TRPlatform_Android.selectImage(1, strPath);
    }

    // 从相册选
    public static void selectPhotoFromPhoto(String strPath) {
        TRPlatform_Android.selectImage(2, strPath);
    }

    // 修改设备休眠状态
    public static void setDeviceIdle(int idle) {
        TRPlatform_Android.setDeviceIdle(idle);
    }

    public static void setDeviceLight(int light) {
        TRPlatform_Android.setDeviceLight(light);
    }

    public static void installOrNot(boolean flag) {
        TRPlatform_Android.installOrNot(flag ? 1 : 0);
    }

    public static void onBtnClickedFromInstallDlg(String uPathName) {
        TRPlatform_Android.onBtnClickedFromInstallDlg(uPathName);
    }

    // 清除询问更新和安装的时间
    public static void cleanUpdateTime() {
        TRActivity.mIsFirstOpenApp = false;
        SharedPreferences uSharedPreferences = Util.main.getSharedPreferences("user_info", 0);
        uSharedPreferences.edit().putLong("AskDownloadTime", 0).commit();
        uSharedPreferences.edit().putLong("AskInstallTime", 0).commit();
    }

    public static void requestClientVersion(String version) {
        TRPlatform_Android.requestClientVersion(version);
    }

    private static final String verString = "v-1.306-01";

    public static String getAndroidClientVersionText() {
        return (TRJNI.verString).substring(2, 7);// 1.306
    }

    public static boolean isOnlyThreePartyPayment() {
        return ManagerClientVersion.IsOnlyThreeParty;
    }

    public static void setPusherStateAndroid(boolean pIsOpen) {
        SharedPreferences user = Util.main.getSharedPreferences("user_info", 0);
        user.edit().putBoolean("PuserStateAndroid", pIsOpen).commit();
        TRActivity.getActivity().setPusherStateAndroid(pIsOpen);
    }

    public static void displayWebView(int index, String value) {
        TRActivity.getActivity().displayWebView(index, value);
    }

    // 从系统中查找是否安装了指定的软件
    public static boolean isAppInstalled(String strPakageName) {
        PackageManager pm = TRActivity.getActivity().getPackageManager();
        boolean installed = false;
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                PackageInfo pI = pinfo.get(i);
                if (pI.packageName.equalsIgnoreCase(strPakageName)) {
                    installed = true;
                    break;
                }
            }
        }
        return installed;
    }

    // 调用网页来启动activity
    public static void runWebActivity(String activityName, String activityUrl) {
        TRActivity.getActivity().runWebActivity(activityName, activityUrl);
        Log.d("debug", "run Web Activity!");
    }

    public static void notifyServerPayResult() {

    }

    public static void payAlipay(int rmb, String paycode) {
        TRActivity.getActivity().payAlipay(rmb, paycode);
    }

    public static void payWeiXin(int rmb, String paycode, String name) {
        TRActivity.getActivity().payWeiXin(rmb, paycode, name);
    }

    public static void payBank(int rmb, String paycode, String name) {
        TRActivity.getActivity().payBank(rmb, paycode, name);
    }

    public static boolean isSmsAvailabel(int PurchId, int Price) {
        return LetouPay.containsPayCode(TRActivity.This, LetouPay.getValidSmsChannel(), Price,
                PurchId);
    }

    public static void ServerMsg(int opCode, byte[] data, int position) {
        switch (opCode) {
            case ORDERREPLY_3:

                // 固定字段: 4 + 4 + 2 + 2 + 4 + 4 + 4 字节
                if (data == null || position < 24) {
                    break;
                }
                ByteBuffer bufData = ByteBuffer.allocate(position);
                bufData.put(data, 0, Math.min(data.length, position));
                bufData.clear();
                int opCode_00 = com.drasaro.lty2.pay.util.Util.getDwordFromBuffer(bufData);
                int errorCode_01 = com.drasaro.lty2.pay.util.Util.getDwordFromBuffer(bufData);
                short payWayId_02 = com.drasaro.lty2.pay.util.Util.getShortFromBuffer(bufData);
                short purchId_03 = com.drasaro.lty2.pay.util.Util.getShortFromBuffer(bufData);
                int purchNum_04 = com.drasaro.lty2.pay.util.Util.getDwordFromBuffer(bufData);
                int giftId_05 = com.drasaro.lty2.pay.util.Util.getDwordFromBuffer(bufData);
                float amount_06 = com.drasaro.lty2.pay.util.Util.getFloatFromBuffer(bufData);
                byte[] byteArray = new byte[position - bufData.position()];
                bufData.get(byteArray);
                if (byteArray.length > 0 && byteArray[byteArray.length - 1] == 0) {
                    byteArray = Arrays.copyOf(byteArray, byteArray.length - 1);
                }
                String orderId = com.drasaro.lty2.pay.util.Util.getUtf8StringFromByte(byteArray);
                com.drasaro.lty2.pay.util.Util.orderId = orderId;
                Log.i("LL", "opCode_00===" + opCode_00);
                Log.i("LL", "errorCode_01===" + errorCode_01);
                Log.i("LL", "payWayId_02===" + payWayId_02);
                Log.i("LL", "purchId_03===" + purchId_03);
                Log.i("LL", "purchNum_04===" + purchNum_04);
                Log.i("LL", "giftId_05===" + giftId_05);
                Log.i("LL", "amount_06===" + amount_06);
                Log.i("LL", "orderId_07===" + com.drasaro.lty2.pay.util.Util.orderId);

                String[] strArrayTemp = com.drasaro.lty2.pay.util.Util.orderId.split("\\|");
                com.drasaro.lty2.pay.util.Util.pBundle.putInt("CommodityType", purchId_03);
                if (strArrayTemp.length > 1) {
                    com.drasaro.lty2.pay.util.Util.pBundle.putString("ResultUrl", strArrayTemp[1]);
                    com.drasaro.lty2.pay.util.Util.pBundle.putString("OrderInfo", strArrayTemp[0]);
                } else {
                    com.drasaro.lty2.pay.util.Util.pBundle.putString("OrderInfo",
                            com.drasaro.lty2.pay.util.Util.orderId);
                }

                Log.i("LL", "errorCode_01=" + errorCode_01);
                if (errorCode_01 == 0) {
                    TRActivity.This.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            PayMain.pay(TRActivity.This, com.drasaro.lty2.pay.util.Util.pBundle,
                                    com.drasaro.lty2.pay.util.Util.pPayHelper);
                        }
                    });

                }
                break;
            default:
                break;
        }
    }

    public static void InitPaySDK(String strPaySystem) {
        com.drasaro.lty2.pay.util.Util.parsePayData(strPaySystem);
        TRJNI.regiestReceiveMessage(ORDERREPLY_3);
    }

    public static void BuyItemByChanel(int _PurchId, float _Price, int _PurchNum, int _GiftNum1, int _GiftNum2,
            int _PayExtra, int _PayGiftId) {
        Log.e("LL", "渠道支付_PurchId = " + _PurchId + ", _Price = " + _Price + ", _PurchNum = " + _PurchNum + ", _GiftNum1 = "
                + _GiftNum1 + ", _GiftNum2 = " + _GiftNum2 + ", _PayExtra = " + _PayExtra + ", _PayGiftId = " + _PayGiftId);
        int channel = LetouPay.PAYCHANNEL_ZHANGYUXUANDONG;

        Log.e("LL", "channel=" + channel);
        if (_Price == 0.0f || channel == 0)
            return;

        com.drasaro.lty2.pay.util.Util.showBuyFrom(channel, _Price, _PayGiftId, _PayExtra, _PurchId,
                _PurchNum);
    }

    public static void BuyItem(int _PurchId, float _Price, int _PurchNum, int _GiftNum1, int _GiftNum2, int _PayExtra,
            int _PayGiftId) {
        int channel = LetouPay.PAYCHANNEL_ZHANGYUXUANDONG;
        if (_Price == 0.0f || channel == 0)
            return;
        com.drasaro.lty2.pay.util.Util.showBuyFrom(channel, _Price, _PayGiftId, _PayExtra, _PurchId,
                _PurchNum);
    }

}
