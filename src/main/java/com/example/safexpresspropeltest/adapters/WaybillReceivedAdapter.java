/*
 * Renders waybill numbers as list rows. Each row is checked against a waybill list kept in default
 * shared preferences, and matched waybills also show a scanned/available package count read from
 * the local database. The stored list is read once in the constructor, so rows reflect its value
 * at that moment. getView tags each inflated row with a Holder so that reused rows skip the view
 * lookups. addManifestPopup asks the user to confirm creating or cancelling an additional manifest
 * for a row's waybill and passes the answer to CommonMethods.
 */
package com.example.safexpresspropeltest.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.AppMessages;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.database.MyDao;

import java.util.ArrayList;

public class WaybillReceivedAdapter extends ArrayAdapter<String> {
		
		/**
		 * Filled once from the "waybill_list" preference, or "" if absent; getView tests each
		 * waybill against this whole string.
		 */
		String waybills = "";
		Context context;
		/**
		 * Shared field overwritten by every getView call with the waybill of the row being drawn.
		 */
		String currentWaybill = "";
		String user = "";
		ArrayList<String> list = null;
		CommonMethods cm = null;
		Holder holder = null;
		String[] checkedStatus;
		/**
		 * Holds "true" or "false" after a dialog answer; stays "" until the first answer.
		 */
		String isCheckedTrue = "";
		
		public WaybillReceivedAdapter(Context context, int textViewResourceId, ArrayList<String> objects, String user1) {
            super(context, textViewResourceId, objects);
            this.context = context;
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            waybills = sp.getString("waybill_list", "");
            user = user1;
            list = objects;
            checkedStatus = new String[objects.size()];
            cm = new CommonMethods(context);
        }
		
		/**
		 * Each position gets its own view type, so a reused convertView can only come from a row
		 * drawn earlier at the same position.
		 */
		@Override
	      public int getItemViewType(int x) {      
	            return x;
	      }
	      @Override
	      public int getViewTypeCount() {             
	            // Android needs at least one view type, so an empty list still reports 1; with 3
	            // waybills this returns 3, covering types 0 to 2 from getItemViewType.
	            return Math.max(1, list.size());
	      }
	      
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {   
			  currentWaybill = list.get(position);
	          holder = new Holder();
	          LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	          if (convertView == null) {
	                // Inflated with no parent, so the row layout's root layout params are not
	                // resolved against the list.
	                convertView = inflater.inflate(R.layout.row_manifiest, null);
        		    Typeface font_regular = Typeface.createFromAsset(getContext().getAssets(),"fonts/OpenSans-Regular.ttf");
                  	holder.waybillView = (TextView) convertView.findViewById(R.id.waybill);
                  	holder.scanReportView = (TextView) convertView.findViewById(R.id.scanreport);
                  	holder.waybillView.setTypeface(font_regular);
                  	holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkboxwaybill);
	                convertView.setTag(holder);
	          } else {
	        	  	holder = (Holder) convertView.getTag();
	          }
	         
				// contains is a substring test: with a stored value of "ABC123,XYZ9", the waybill
				// "C123" also counts as present.
				if(waybills.contains(currentWaybill)){
					holder.waybillView.setText(currentWaybill);
					// Shows text such as "4/10" from waybillDetailsULT, which opens and closes the
					// database for every bound row.
					holder.scanReportView.setText(waybillDetailsULT(currentWaybill));
				}else{
					// A waybill missing from the stored list is drawn in red and gets no package
					// count.
					holder.waybillView.setTextColor(Color.RED);
					holder.waybillView.setText(currentWaybill);
				}

			return convertView;
		}
		      
		private class Holder {
			 TextView waybillView;
			 TextView scanReportView;
			 CheckBox checkBox;
		}
		
		// Function is used for showing additionalManifestPopups..
		public String addManifestPopup(String wb, final int position, final String sts) {
			try {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_LIGHT);
				// A status of "N" picks the cancel wording; any other value picks the create
				// wording.
				if(sts.equalsIgnoreCase("N")) {
					alertDialogBuilder.setMessage(AppMessages.ADDITIONALMNFST_MSG2+" "+wb).setTitle(AppMessages.CONFIRMATION);
				} else {
					alertDialogBuilder.setMessage(AppMessages.ADDITIONALMNFST_MSG+" "+wb).setTitle(AppMessages.CONFIRMATION);
				}
				alertDialogBuilder.setPositiveButton(AppMessages.YES, new DialogInterface.OnClickListener(){
		                       @Override
		                       public void onClick(DialogInterface dialog, int id) {
			                        		// On Yes, CommonMethods records sts for the waybill at
			                        		// this position, and isCheckedTrue becomes "true" only
			                        		// when sts is "Y".
			                        		cm.updateAdditionalManifest(list.get(position), sts);
			                                if(sts.equalsIgnoreCase("Y")) {
			                                	isCheckedTrue = "true";
			                                } else {
			                                	isCheckedTrue = "false";
			                                }
			            }
		                });
				alertDialogBuilder.setNegativeButton(AppMessages.NO, new DialogInterface.OnClickListener() {
		                        @Override
		                        public void onClick(DialogInterface dialog, int id) {
		                                dialog.dismiss();
		                                isCheckedTrue = "false";
		                        }
		                });
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			} catch (Exception e) { e.printStackTrace(); }
			// show() returns before the user answers, so the value returned is the one left by an
			// earlier answer, or "" if there was none.
			return isCheckedTrue;
		}
		
		// Get the total packages count for ULT waybills..
		public String waybillDetailsULT(String wb) {
			// The result has the form "scanned/available", e.g. 4 scanned out of 10 gives "4/10";
			// any exception yields "0".
			String count = "0";
			try {
				MyDao dba = new MyDao(context);
				dba.open();
				try {
					// The scanned count is filtered by the current user, while the available count
					// for these waybills is not.
					count = dba.countScanPacket(wb, user)+"/"+dba.countAvailablePacketUlt(wb);
				} finally {
					// The finally block closes the database even when a count query throws.
					dba.close();
				}
			} catch (Exception e) {
				count = "0";
			}
			return count;
		}
		
		// Get the total packages count for LT waybills..
		public String waybillDetailsLT(String wb) {
			String count = "0";
			try {
				MyDao dba = new MyDao(context);
				dba.open();
				try {
					// Unlike the ULT version, the available count here is also filtered by user.
					count = dba.countScanPacket(wb, user)+"/"+dba.countAvailablePacketLt(wb, user);
				} finally {
					dba.close();
				}
			} catch (Exception e) {
				count = "0";
			}
			return count;
		}
	}
