/*
 * Runs a yes/no vehicle checklist for the current tally, one question at a time, and records each
 * answer in the local database before moving on to a scanning screen. onCreate reads tally details
 * and previously stored answers from shared preferences into qList, wires the buttons, then
 * fetches the loading or unloading questions; the API callback serialises them to JSON for
 * parseData, which fills list and shows the first question. Each Next tap validates the radio
 * choice, saves it, syncs qList and advances startCounter. Once startCounter has passed the last
 * question, the next tap opens the remark dialog, which decides where to go next. Pre-filling a
 * question's radio buttons checks qList first and the database second.
 */
package com.example.safexpresspropeltest.driver_dtls;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.BasicValidation;
import com.example.safexpresspropeltest.common_logic.CallScanningScreens;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.database.DriverDbOprs;
import com.example.safexpresspropeltest.gateno.GateNoScannerCaller;
import com.example.safexpresspropeltest.login_manu.HeaderNavigation;
import com.example.safexpresspropeltest.model.QuestionData;
import com.example.safexpresspropeltest.retrofit.DataCallback;
import com.example.safexpresspropeltest.retrofit.DataGeneric;
import com.example.safexpresspropeltest.retrofit.RetroFitApiCaller;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleQuestionsActivity extends Activity
{
    private Context ctx;
    /**
     * Questions from the server, in display order; rebuilt by parseData and indexed by
     * startCounter.
     */
    private List<QuestionData> list = new ArrayList<>();
    private TextView tvQuestion;
    private RadioGroup rg;
    private RadioButton rbYes, rbNo;
    private Button btnPrevious, btnNext;

    /**
     * Index of the shown question, from 0 up to list.size(); the value list.size() means every
     * question has been answered.
     */
    private int startCounter = 0;
    /**
     * Number of questions after the last parse; showNext and showBack only redraw when it is above
     * zero.
     */
    private int endCounter = 0;
    /**
     * Set by isRadioButtonClicked to "yes" or "no"; the Next handler saves it and keeps only its
     * first letter in qList.
     */
    private String answer = "";
    private String tallyNo = "",vehicleNo="",tallyType="",callFrom="",user="",tallyId="",branch="",url="",questions="";
    private SharedPreferences sp = null;
    private JSONObject mainObj = new JSONObject();
    private AlertDialog dig = null;
    private CommonMethods cm;
    private RetroFitApiCaller retroFitApiCaller;
    private DriverDbOprs oprs;
    private HeaderNavigation headerNavigation;
    /**
     * Answers parsed from the "quesjson" preference, one entry per stored id with status "y" or
     * "n"; isQuestionTrue reads it ahead of the database.
     */
    private List<QuestionData> qList = new ArrayList<>();
    private String branchId = "";

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.questions);
        try
        {
            ctx = this;
            headerNavigation = new HeaderNavigation(ctx);
            oprs = new DriverDbOprs(VehicleQuestionsActivity.this);
            cm = new CommonMethods(ctx);
            retroFitApiCaller = new RetroFitApiCaller(ctx);


            Intent intent = getIntent();
            callFrom = intent.getStringExtra("callfrom");
            sp = PreferenceManager.getDefaultSharedPreferences(VehicleQuestionsActivity.this);

            tallyNo = sp.getString("tallyNum_ult","");
            vehicleNo = sp.getString("vehicleNum_ult","");
            tallyType = sp.getString("tally_type","");
            user = sp.getString("userId_ult","");
            tallyId = sp.getString("tally_id_ult","");
            branch = sp.getString("Branch_ult","");
            questions = sp.getString("quesjson","");
            branchId = sp.getString("BranchID","");

            // Previously stored answers ("y"/"n") keyed by question id
            if(!questions.equalsIgnoreCase("")){
                // Each element needs "id", "status" and "date"; a malformed entry throws, and the
                // catch below then skips all view setup and the API call.
                JSONArray array=new JSONArray(questions);
                for (int i = 0; i < array.length(); i++){
                    QuestionData questionData=new QuestionData();
                    org.json.JSONObject jsonObject=array.getJSONObject(i);
                    int id=jsonObject.getInt("id");
                    String status=jsonObject.getString("status");
                    // The date is not kept, but getString still throws if the key is missing.
                    jsonObject.getString("date");
                    questionData.setId(id);
                    questionData.setAnswer(status);
                    // Any status other than y or n leaves the selected flag at its default.
                    if(status.equalsIgnoreCase("y")){
                        questionData.setSelected(true);
                    }else if(status.equalsIgnoreCase("n")){
                        questionData.setSelected(false);
                    }
                    questionData.setQuestions("");
                    qList.add(questionData);
                }
            }

            tvQuestion = findViewById(R.id.tvQuestion);
            rg = findViewById(R.id.rg);
            rbYes = findViewById(R.id.rbYes);
            rbNo = findViewById(R.id.rbNo);
            btnPrevious = findViewById(R.id.btnBack);
            btnPrevious.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // startCounter never drops below zero, so this always calls showBack, which
                    // does nothing on the first question.
                    if (startCounter >= 0)
                        showBack();
                    else
                        Toast.makeText(VehicleQuestionsActivity.this, "End of questions", Toast.LENGTH_SHORT).show();
                }
            });
            btnNext = findViewById(R.id.btnNext);
            btnNext.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // After the last answer showNext leaves startCounter equal to list.size(), so
                    // with three questions, answering index 2 moves it to 3 and the following tap
                    // opens the remark dialog. An empty list, for example before the API answers,
                    // goes straight to the dialog.
                    if(startCounter < list.size())
                    {
                        // Besides checking, this sets answer and the current question's selected
                        // flag.
                        boolean flag = isRadioButtonClicked();
                        if (flag)
                        {
                            oprs.openDb();
                            QuestionData mQues = list.get(startCounter);
                            if(answer.equalsIgnoreCase("Yes")){
                                list.get(startCounter).setAnswer("yes");
                            }else if(answer.equalsIgnoreCase("No")){
                                list.get(startCounter).setAnswer("No");
                            }
                            // The month abbreviation in this pattern follows the device's default
                            // locale.
                            SimpleDateFormat dateFormat=new SimpleDateFormat("dd-MMM-yyyy");
                            String date=dateFormat.format(new Date());
                            // Stored with the question text, its id, the full answer word, the
                            // tally number, today's date and the user.
                            oprs.saveQuestionAnswer(mQues.getQuestions(),mQues.getId()+"", answer,tallyNo,date,user);
                            // Keeps the in-memory answers in step so that going back shows the new
                            // choice: "yes" is stored as "y", which isQuestionTrue maps back. Only
                            // ids already in qList are updated; other questions rely on the
                            // database for pre-filling.
                            for (QuestionData data : qList) {
                                if (data.getId() == mQues.getId()) data.setAnswer(answer.substring(0, 1));
                            }
                            // Closed before showNext, because updateRadioButtonStatus may open the
                            // database again.
                            oprs.closeDb();
                            showNext();
                        }
                        else
                        {
                            Toast.makeText(VehicleQuestionsActivity.this,"Please select answer",Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        showRemarkPopup();
                    }
                }
            });

            // "RULT" selects the unloading questions endpoint and any other tally type the loading
            // one; both results reach parseData asynchronously.
            if (tallyType.equalsIgnoreCase("RULT"))
                callUnLoadingQuestionApi();
            else
                callLoadingQuestionApi();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Maps the stored "y" or "n" for an id to "yes" or "no". It returns an empty string when there
     * is no entry or the status is something else, and if ids repeat, the last match wins.
     */
    public String isQuestionTrue(int id){
        String value="";
        try{
            for (QuestionData data:qList){
                if(data.getId()==id){
                    if(data.getAnswer().equalsIgnoreCase("y")){
                        value="yes";
                    }else if(data.getAnswer().equalsIgnoreCase("n")){
                        value="no";
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Asks for a free-text remark, then chooses the next screen from callFrom, the tally type and
     * the branch list. The back and logout icons both only close the dialog.
     */
    public void showRemarkPopup()
    {
        try
        {
            AlertDialog.Builder alert = new AlertDialog.Builder(ctx, AlertDialog.THEME_HOLO_LIGHT);
            LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.vehicle_comment, (ViewGroup) ((Activity)ctx).findViewById(R.id.vehicleCommentMain));
            alert.setView(v);
            dig = alert.create();
            ImageView ivBack = v.findViewById(R.id.ivBack);
            ivBack.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dig.dismiss();
                }
            });
            ImageView ivLogout = v.findViewById(R.id.ivLogout);
            ivLogout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dig.dismiss();
                }
            });
            final EditText etRemark = v.findViewById(R.id.etRemark);
            Button btnCallNext = v.findViewById(R.id.btnCallNext);
            btnCallNext.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dig.dismiss();
                    SharedPreferences.Editor et = sp.edit();
                    // commit writes synchronously, so the remark is saved before the next screen
                    // starts.
                    et.putString("qremark",etRemark.getText().toString());
                    et.commit();
                    CallScanningScreens cs = new CallScanningScreens();
                    // When the activity was opened with callfrom "upload", it just closes and
                    // returns to the caller.
                    if (callFrom.equalsIgnoreCase("upload"))
                    {
                        finish();
                    }
                    else
                    {
                        if (tallyType.equalsIgnoreCase("RULT"))
                        {

                            String branches = cm.getSpData("gate_no_branches");
                            // Matches the branch id as a whole entry of the stored branch list.
                            if (BasicValidation.entryValidation(branches, branchId))
                            {
                                // Branches in the stored list go through the gate number screen
                                // instead of straight to unloading scanning.
                                GateNoScannerCaller gnsc = new GateNoScannerCaller();
                                gnsc.callGateNumberActivity(ctx);
                            }
                            else
                            {
                                cs.callUnloadingScanningActivity(ctx);
                            }
                        }
                        else
                        {
                            cs.callLoadingScanningActivity(ctx);
                        }
                    }
                }
            });
            dig.show();
        }
        catch (Exception e)
        {
            cm.showMessage(e.toString());
        }
    }

    /**
     * Expects a JSON array of objects with "id" and "questions". The old list is cleared before
     * the check, and text without "{" is shown as a toast: an empty server list serialises to
     * "[]", which is toasted and leaves no questions.
     */
    public void parseData(String data)
    {
        try
        {
            if (list != null && list.size() > 0)
            {
                list.clear();
            }
            if (data.contains("{"))
            {
                JSONArray ja = new JSONArray(data);
                for (int i = 0; i < ja.length(); i++)
                {
                    QuestionData questiondata = new QuestionData();
                    JSONObject jo = ja.getJSONObject(i);
                    questiondata.setId(jo.getInt("id"));
                    questiondata.setQuestions(jo.getString("questions"));
                    list.add(questiondata);
                }
                endCounter = list.size();
                if (endCounter > 0)
                {
                    // Restarts at the first question and pre-fills its radio buttons from stored
                    // answers.
                    startCounter = 0;
                    QuestionData mQues = list.get(startCounter);
                    tvQuestion.setText(mQues.getQuestions());
                    String questionId = mQues.getId()+"";
                    updateRadioButtonStatus(questionId);
                }
            }
            else
            {
                Toast.makeText(ctx, data, Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns whether either option is checked, and as a side effect records answer and the
     * selected flag on the question at startCounter.
     */
    public boolean isRadioButtonClicked()
    {
        boolean flag = false;
        try
        {
            if (rbYes.isChecked() || rbNo.isChecked())
            {
                flag = true;
            }
            if (flag)
            {
                if (rbYes.isChecked())
                {
                    answer = "yes";
                    list.get(startCounter).setSelected(true);
                }
                else if (rbNo.isChecked())
                {
                    answer = "no";
                    list.get(startCounter).setSelected(false);
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Advances startCounter at most to list.size(), redrawing only while the new index is in
     * range, so after the last question the screen keeps showing it.
     */
    public void showNext()
    {
        try
        {
            if (startCounter < list.size())
            {
                startCounter++;
                if (endCounter > 0 && startCounter < list.size())
                {
                    QuestionData mQues = list.get(startCounter);
                    tvQuestion.setText(mQues.getQuestions());
                    // Cleared before pre-filling so the previous question's choice does not carry
                    // over.
                    rg.clearCheck();

                    String questionId = mQues.getId()+"";
                    updateRadioButtonStatus(questionId);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Steps back one question, never below index 0, then redraws it with its stored or saved
     * answer.
     */
    public void showBack()
    {
        try
        {
            if (startCounter > 0)
            {
                startCounter--;
                if (endCounter > 0 && startCounter >= 0)
                {
                    QuestionData mQues = list.get(startCounter);
                    tvQuestion.setText(mQues.getQuestions());
                    rg.clearCheck();

                    String questionId = mQues.getId()+"";
                    updateRadioButtonStatus(questionId);
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Stored answers from qList take precedence. Otherwise the database is queried by question id
     * and tally number; if both lookups are true, No ends up checked because it is set last in a
     * single-choice group. If neither is true, the group stays cleared.
     */
    public void updateRadioButtonStatus(String questionId)
    {
        try
        {
            String selectedAns = isQuestionTrue(Integer.parseInt(questionId));
            if(selectedAns.equalsIgnoreCase("yes")){
                rbYes.setChecked(true);
            } else if(selectedAns.equalsIgnoreCase("no")){
                rbNo.setChecked(true);
            }else{
                oprs.openDb();
                if(oprs.getSelectedChoiceYes(questionId,tallyNo)){
                    rbYes.setChecked(true);
                }
                if(oprs.getSelectedChoiceNo(questionId,tallyNo)){
                    rbNo.setChecked(true);
                }
                oprs.closeDb();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Converts the returned models back to a JSON string so parseData can read them. This depends
     * on their serialised field names being "id" and "questions". When the list is null nothing
     * happens and no question is shown.
     */
    public void callLoadingQuestionApi(){
        retroFitApiCaller.callLoadingQuestionsApi(new DataCallback() {
            @Override
            public void onSuccess(DataGeneric generic) {
                List<?> questionModels=(List<?>) generic.getGen();
                if(questionModels!=null){
                    Gson gson=new Gson();
                    parseData(gson.toJson(questionModels));
                }
            }
        });
    }

    /**
     * Same as the loading variant, but against the unloading questions endpoint, which is used for
     * tally type "RULT".
     */
    public void callUnLoadingQuestionApi(){
        retroFitApiCaller.callUnLoadingQuestionsApi(new DataCallback() {
            @Override
            public void onSuccess(DataGeneric generic) {
                List<?> questionModels=(List<?>) generic.getGen();
                if(questionModels!=null){
                    Gson gson=new Gson();
                    parseData(gson.toJson(questionModels));
                }
            }
        });
    }
}
