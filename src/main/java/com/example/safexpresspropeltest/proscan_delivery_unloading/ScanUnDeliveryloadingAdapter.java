/*
 * Shows the scanned waybills for delivery unloading, one row per WbScanData with its serial
 * number, waybill and scanned/available package count. Tapping a waybill stores it in the shared
 * wb field and opens a dialog that loads that waybill's scanned packages from DLTDba. Tapping a
 * package there opens a confirmation dialog that removes it through the same DLTDba. The context
 * must be an Activity, since both dialogs inflate through it and the back button recreates it.
 */
package com.example.safexpresspropeltest.proscan_delivery_unloading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.safexpresspropeltest.R;
import com.example.safexpresspropeltest.common_logic.CommonMethods;
import com.example.safexpresspropeltest.proscan_delivery.DLTDba;
import com.example.safexpresspropeltest.proscan_delivery_loading.WbScanData;

import java.util.ArrayList;

public class ScanUnDeliveryloadingAdapter extends ArrayAdapter
{
	private Context ctx = null;
	private ArrayList<WbScanData> list = null;
	
	private ViewHolder holder = null;
	private DLTDba dba = null;
	/**
	 * Waybill chosen by the last row tap; it is set before showScanPackage reads it.
	 */
	private String wb = "";
	/**
	 * Package labels for the open package dialog, or a single "No scan pkg found" entry when the
	 * waybill has none; the dialog's listeners read it later.
	 */
	private String[] pkgsArr = null;
	private AlertDialog pkgDialog = null, removeDialog = null;
	private CommonMethods cm = null;
	
	public ScanUnDeliveryloadingAdapter( Context ctx, int rowLayout, ArrayList<WbScanData> list )
	{
		super( ctx, rowLayout, list );
		this.ctx = ctx;
		this.list = list;
		
		cm = new CommonMethods( ctx );
		dba = new DLTDba( ctx );
	}

	@Override
	public int getViewTypeCount() {
		// Each position gets its own view type, so the list only hands back a view inflated for
		// the same row; the floor of 1 keeps the count valid when the list is empty.
		return Math.max( list.size( ), 1 );
	}

		@Override
		public int getItemViewType(int position) {
			return position;
		}
		
		private class ViewHolder
		{
			TextView txt_waybill, txt_package, txt_sno;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			try {
					WbScanData data = list.get( position );
					// A fresh holder is built on each call but replaced by the tagged one when a
					// view is reused.
					holder = new ViewHolder( );
					
					LayoutInflater mInflater  = (LayoutInflater)ctx.getSystemService( Activity.LAYOUT_INFLATER_SERVICE );
					if( convertView == null )
					{
						convertView = mInflater.inflate( R.layout.scan_undelivery_item, null );
						holder.txt_waybill = (TextView) convertView.findViewById(R.id.tvdult_waybill);
						holder.txt_package = (TextView) convertView.findViewById(R.id.tvdult_package);
						holder.txt_sno = (TextView) convertView.findViewById(R.id.tvundl_sno);
					convertView.setTag( holder );
		}
		else
		{
			holder = (ViewHolder) convertView.getTag( );
		}
					
		// Serial numbers are one-based, so position 0 shows 1.
		holder.txt_sno.setText("" + (position + 1));
		holder.txt_waybill.setText( data.getWb( ) );
		// Shows scanned over available packages, for example 3/5.
		holder.txt_package.setText( data.getScanPkg( ) + "/" + data.getAvlPkg() );

		// The bound position is stored on the view so the click handler finds its row from the
		// tapped view itself.
		holder.txt_waybill.setTag( position );
		holder.txt_waybill.setOnClickListener( new View.OnClickListener( ) {
					
		@Override
	public void onClick(View arg0) 
	{
	int position = (Integer) arg0.getTag( );
	WbScanData data = list.get(position);
	wb = data.getWb();
	
	showScanPackage( );
	}
				} );
		} catch ( Exception e ) {
		e.printStackTrace( );
			}	
		return convertView;
	}
	
	public void showScanPackage( )
	{
		// Reset so a waybill with no rows falls through to the placeholder entry below instead of
		// keeping the previous waybill's packages.
		pkgsArr = null;
		try
			{
		AlertDialog.Builder pkgBuilder = new AlertDialog.Builder( ctx, 5 );
		View view = ((Activity)ctx).getLayoutInflater( ).inflate(R.layout.load_scan_pkgs, null);
			pkgBuilder.setView( view );
	
		pkgDialog = pkgBuilder.create( );
		pkgDialog.setCancelable( false );
		
		TextView txtwb = (TextView) view.findViewById(R.id.wbdlt_remove);
		txtwb.setText( "WB : " + wb );
			
		ListView pkgListView = (ListView) view.findViewById(R.id.pkgremove_dltlistview);
			
		//Getting all scanned packages of waybill...
		dba.open( );
		Cursor cursor = null;
		try {
		// Each cursor row contributes its sixth column as one package label, in cursor order.
		cursor = dba.getScannedPackets_DULT( wb );
			if( cursor != null && cursor.getCount( ) > 0 )
			{
				pkgsArr = new String[ cursor.getCount( ) ];
					cursor.moveToFirst( );
			int i = 0;
			do {
				pkgsArr[i] = cursor.getString( 5 );
				i++;
			} while ( cursor.moveToNext( ) );
		}
		} finally {
			// The cursor and database are closed even if the query or the reading throws.
			if( cursor != null ) cursor.close( );
			dba.close( );
		}
			
		if( pkgsArr == null )
		{
			pkgsArr = new String[1];
			pkgsArr[0] = "No scan pkg found";
		} 	
			
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(ctx, android.R.layout.select_dialog_item, pkgsArr);
			pkgListView.setAdapter(arrayAdapter);
			
			pkgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) 
				{
					String pkg = pkgsArr[position];
				// Taps on the placeholder entry do nothing.
				if( pkg.equalsIgnoreCase( "No scan pkg found" ) )
				{}
				else
				{
					sureToRemovePackage( pkg, wb );
					} 
			}
	});
			Button btn = (Button) view.findViewById(R.id.back_dlvry_dlt_pop);
					btn.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) 
						{
						// Recreating the activity only when real packages were listed reloads the
						// screen after any removals; with the placeholder shown, the dialog just
						// closes.
						if( !pkgsArr[0].equalsIgnoreCase( "No scan pkg found" ) )
						{
							((Activity)ctx).recreate( );
						} 
						pkgDialog.dismiss( );
					}
				} );
		Window window = pkgDialog.getWindow();
		window.setLayout( 100,600);
		pkgDialog.show( );
			} catch( Exception ex ) {
				// Any failure, including a context that is not an Activity, is reported as a
				// message and the dialog is not shown.
				cm.showMessage( ex.toString( ) );
			}
	}

	
	/**
	 * Asks for confirmation before removing one package; pkg is the label picked in the package
	 * dialog, and wb is only displayed.
	 */
	public void sureToRemovePackage( final String pkg, String wb )
	{
		try 
			{
		AlertDialog.Builder builder = new AlertDialog.Builder( ctx, 5 );
		View view = ((Activity)ctx).getLayoutInflater( ).inflate(R.layout.removelayout, null);
		builder.setView( view );
		builder.setCancelable( false );
			
		removeDialog = builder.create( );
		Button btnyes = (Button) view.findViewById( R.id.btnYesRemove );
		Button btnno = (Button) view.findViewById( R.id.btnNoRemove );
		TextView txtwb = (TextView) view.findViewById( R.id.removePkgWB );
		TextView txtpkg = (TextView) view.findViewById( R.id.removePkgMessage );
			
		txtwb.setText( "WB : " + wb );
		txtpkg.setText( "Sure to remove package " + pkg );
			
	btnyes.setOnClickListener(new View.OnClickListener() 
			{
		@Override
		public void onClick(View v) 
		{
			// Removal is keyed by the package label alone, and the open package dialog's list is
			// not reloaded here.
			dba.open( );
			dba.removePackage_DULT( pkg );
			dba.close( );
			removeDialog.dismiss( );
					}
			} );
					btnno.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) {
			removeDialog.dismiss( );
						}
					} );
					Window window = removeDialog.getWindow( );
					window.setLayout( 100,600);
					removeDialog.show( );
			} catch( Exception ex ) {
			cm.showMessage( ex.toString( ) );
			}
	}
	
}
