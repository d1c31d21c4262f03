/*
 * Bundles a Context with a CommonMethods helper and a MyDao, both built from that context in the
 * constructor; progressDialog starts null and result starts as an empty string.
 */
package com.example.safexpresspropeltest.local_loading;

import android.app.ProgressDialog;
import android.content.Context;

import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.database.MyDao;

public class LocalLoadingBackground
{
    Context context;
    ProgressDialog progressDialog=null;
    CommonMethods commonMethods=null;
    MyDao database=null;
    String result="";
    public  LocalLoadingBackground(Context context)
    {
        this.context=context;
        commonMethods=new CommonMethods(context);
        database=new MyDao(this.context);
    }

}
