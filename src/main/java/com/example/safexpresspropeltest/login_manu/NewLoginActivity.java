/*
 * Declares an Activity subclass with no members, so it keeps all default Activity behaviour.
 */
package com.example.safexpresspropeltest.login_manu;

import android.app.Activity;

public class NewLoginActivity extends Activity 
{
}
