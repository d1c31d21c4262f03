/*
 * A settings screen with one switch that turns a gateway sound preference on or off. The switch
 * starts from the stored "sound_sts" value. Each toggle writes "enable" or "disable" back through
 * CommonMethods and shows a toast.
 */
package com.example.safexpresspropeltest.help_module;

import android.content.Context;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

import com.example.safexpresspropeltest.CommonMethods;
import com.example.safexpresspropeltest.R;

public class SettingActivity extends AppCompatActivity {

    private Context ctx;
    private Switch gatewaySwitch;
    private CommonMethods cm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        try{

            ctx=this;
            cm=new CommonMethods(ctx);

            gatewaySwitch=(Switch) findViewById(R.id.switchGatewaySound);
            // Any stored value other than "enable", in any letter case, shows the switch as off.
            if(cm.getSpData("sound_sts").equalsIgnoreCase("enable")){
                gatewaySwitch.setChecked(true);
            }else{
                gatewaySwitch.setChecked(false);
            }

            // The listener is set after the initial setChecked, so loading the screen neither
            // shows a toast nor rewrites the stored value.
            gatewaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


                   if(isChecked){
                       cm.showToast("Gateway Sound Enabled");
                       cm.saveSPData("sound_sts","enable");
                   }else{
                       cm.showToast("Gateway Sound Disabled");
                       cm.saveSPData("sound_sts","disable");
                   }

                }
            });

        }catch (Exception e){
            // Any exception above ends setup early. If it comes before the listener is set,
            // toggling the switch saves nothing.
            e.printStackTrace();
        }

    }
    
}
