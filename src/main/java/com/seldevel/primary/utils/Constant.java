/*
 * Holds the backend host lookup, fixed page and image paths, and the relative API paths that
 * callers join to the host. AppVersion alone is a full address. As a static final it is computed
 * once, when Constant is first initialised, and it relies on HRapplication.getInstance() already
 * returning the application at that moment. The other paths carry no host, so a changed host
 * string reaches them on the next call but reaches AppVersion only in a new process.
 */
package com.seldevel.primary.utils;

import com.seldevel.primary.R;
import com.seldevel.primary.application.HRapplication;

/**
 * 描述：接口地址与常量
 * Every API path below is appended to getHostURL(HRapplication.projectFlag).
 */

public class Constant {

    /**
     * Host of the backend for a project flag ("1"-"8"). All projects are served by the same
     * backend, set as R.string.host_url in res/values/config.xml, so the flag does not change
     * the result.
     */
    public static String getHostURL(String projectFlag) {
        // Looked up on every call, so paths joined later follow the current resources, unlike
        // AppVersion.
        return HRapplication.getInstance().getString(R.string.host_url);
    }

    //app版本检测，完整地址
    public static final String AppVersion = getHostURL("2") + "/api/AppVersion";

    //系统类型：安卓
    public static final int SYS_TYPE = 2;

    //QQ客服
    public static final String QQ_Host = "mqqwpa://im/chat?chat_type=wpa&uin=800000000&version=1";

    //模拟考试网页
    public static final String Simulate = "/ios/Simulate.php";
    /**
     * Differs from Simulate only in case; equals and a case-sensitive server treat the two as
     * different paths.
     */
    public static final String SimulateLowerCase = "/ios/simulate.php";
    //模拟考试成绩网页，后接sid
    public static final String SimulateScore = "/ios/SimulateScore.php?sid=";

    //题目与解析中的图片
    public static final String TipsImageURL = "/upload/tips/";
    /**
     * Ends with a slash, so an image file name is appended directly, as with TipsImageURL.
     */
    public static final String QuestionImageURL = "/upload/question/";

    //接口
    public static final String AddFav = "/api/AddFav";
    /**
     * Every API path starts with a slash, so the host string must not end with one; otherwise the
     * joined address, such as the one built with "/api/AppVersion" above, gets a double slash.
     */
    public static final String AddNote = "/api/AddNote";
    public static final String AddNoteThumbsUp = "/api/AddNoteThumbsUp";
    public static final String AddOrder = "/api/AddOrder";
    public static final String AllWrongQuestion = "/api/AllWrongQuestion";
    public static final String BindingCDKey = "/api/BindingCDKey";
    public static final String BindingOld = "/api/BindingOld";
    public static final String CataLogList = "/api/CataLogList";
    public static final String ChapterList = "/api/ChapterList";
    public static final String ChapterRecord = "/api/ChapterRecord";
    public static final String CheckPhoneCode = "/api/CheckPhoneCode";
    public static final String ClassAllList = "/api/ClassAllList";
    public static final String CollectionList = "/api/CollectionList";
    public static final String DeleteExamRecord = "/api/DeleteExamRecord";
    public static final String DeleteNote = "/api/DeleteNote";
    public static final String FavSectionList = "/api/FavSectionList";
    public static final String GetToken = "/api/GetToken";
    public static final String LivePlayUrl = "/api/LivePlayUrl";
    public static final String LiveVideoBaseList = "/api/LiveVideoBaseList";
    public static final String LogoutPC = "/api/LogoutPC";
    public static final String MistakeList = "/api/MistakeList";
    public static final String MistakeRanking = "/api/MistakeRanking";
    /**
     * The path text, not the constant's name, is what the server receives; names and paths are
     * spelled independently.
     */
    public static final String MockExamAddSimulate = "/api/MockExamAddSimulate";
    public static final String MockExamQuestion = "/api/MockExamQuestion";
    public static final String MockExamSaveRecord = "/api/MockExamSaveRecord";
    public static final String MyClassAllInfo = "/api/MyClassAllInfo";
    public static final String NextBasicInfo = "/api/NextBasicInfo";
    public static final String NoteListByQid = "/api/NoteListByQid";
    public static final String OrderState = "/api/OrderState";
    public static final String QuestionByQid = "/api/QuestionByQid";
    public static final String QuestionOfChapter = "/api/QuestionOfChapter";
    public static final String RemoveExamRecord = "/api/RemoveExamRecord";
    public static final String RemoveMistake = "/api/RemoveMistake";
    public static final String RemoveNoteThumbsUp = "/api/RemoveNoteThumbsUp";
    public static final String RemoverFav = "/api/RemoverFav";
    public static final String ResetPass = "/api/ResetPass";
    public static final String SaveExamOther = "/api/SaveExamOther";
    public static final String SaveNickName = "/api/SaveNickName";
    public static final String SavePortrait = "/api/SavePortrait";
    public static final String SaveUserAnswer = "/api/SaveUserAnswer";
    public static final String SaveUserExam = "/api/SaveUserExam";
    public static final String SaveUserProgress = "/api/SaveUserProgress";
    public static final String SendSmsCode = "/api/SendSmsCode";
    public static final String SendVoiceCode = "/api/SendVoiceCode";
    public static final String SysFeedback = "/api/SysFeedback";
    public static final String UpdateNote = "/api/UpdateNote";
    public static final String UpdatePassword = "/api/UpdatePassword";
    public static final String UpdatePhone = "/api/UpdatePhone";
    public static final String UserExamRecord = "/api/UserExamRecord";
    public static final String UserFavListByQid = "/api/UserFavListByQid";
    public static final String UserFavNote = "/api/UserFavNote";
    public static final String UserInfoByPhone = "/api/UserInfoByPhone";
    public static final String UserInfoDetails = "/api/UserInfoDetails";
    public static final String UserLogin = "/api/UserLogin";
    public static final String UserRegister = "/api/UserRegister";
    public static final String UserRightsList = "/api/UserRightsList";
    public static final String UserSlefNote = "/api/UserSlefNote";
    public static final String UserToken = "/api/UserToken";
    public static final String Verification = "/api/Verification";
    public static final String VideoInfoByUid = "/api/VideoInfoByUid";
    public static final String WrongFeedback = "/api/WrongFeedback";
    /**
     * A new endpoint goes here as another relative path beginning with /api/.
     */
    public static final String ZbVdeoUrl = "/api/ZbVdeoUrl";
}
