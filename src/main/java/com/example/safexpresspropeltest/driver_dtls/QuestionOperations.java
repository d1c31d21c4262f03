/*
 * Builds fixed checklists of vehicle inspection questions as QuestionData items, each starting
 * unselected. Each call creates a new list, so callers can mark answers without affecting later
 * calls. The loading list holds five questions and the unloading list four, in the order they are
 * added.
 */
package com.example.safexpresspropeltest.driver_dtls;

import com.example.safexpresspropeltest.model.QuestionData;

import java.util.ArrayList;
import java.util.List;

public class QuestionOperations {
    /**
     * Returns the loading questions in display order. All items are added only after every item is
     * built, so an exception while building yields an empty list rather than a partial one.
     */
    public List<QuestionData> getLoadingQuestions() {
        List<QuestionData> queList=new ArrayList<>();
        try{
            QuestionData dt=new QuestionData();
            dt.setId(1);
            dt.setQuestions("Is vehicle weatherproof ?");
            dt.setSelected(false);

            QuestionData dt1=new QuestionData();
            dt1.setId(2);
            dt1.setQuestions("Is container lock working properly ?");
            dt1.setSelected(false);

            QuestionData dt2=new QuestionData();
            dt2.setId(3);
            dt2.setQuestions("Is container painted with Safepxress Logo ?");
            dt2.setSelected(false);

            QuestionData dt3=new QuestionData();
            dt3.setId(4);
            dt3.setQuestions("Is the vehicle and container clean ?");
            dt3.setSelected(false);

            QuestionData dt4=new QuestionData();
            dt4.setId(4);
            dt4.setQuestions("Are the container inside wall,roof and floor in good condition ?");
            dt4.setSelected(false);
            queList.add(dt);
            queList.add(dt1);
            queList.add(dt2);
            queList.add(dt3);
            queList.add(dt4);
        }catch (Exception e){
            e.printStackTrace();
        }
        return queList;
    }


    /**
     * Returns the unloading questions. As with the loading list, items are added only after all
     * are built, so a failure returns an empty list.
     */
    public List<QuestionData> getUnloadingQuestions() {
        List<QuestionData> queList=new ArrayList<>();
        try{
            QuestionData dt=new QuestionData();
            dt.setId(1);
            dt.setQuestions("Was the seal locked properly ?");
            dt.setSelected(false);

            QuestionData dt1=new QuestionData();
            dt1.setId(2);
            dt1.setQuestions("Is consignment loaded properly inside the container ?");
            dt1.setSelected(false);

            QuestionData dt2=new QuestionData();
            dt2.setId(3);
            dt2.setQuestions("Is container painted with Safepxress Logo ?");
            dt2.setSelected(false);

            QuestionData dt3=new QuestionData();
            dt3.setId(4);
            dt3.setQuestions("Are the container inside wall ,roof and floor in good condition ?");
            dt3.setSelected(false);

            queList.add(dt);
            queList.add(dt1);
            queList.add(dt2);
            queList.add(dt3);
        }catch (Exception e){
            e.printStackTrace();
        }
        return queList;
    }


}
