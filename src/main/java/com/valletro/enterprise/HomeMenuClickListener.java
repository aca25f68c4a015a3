/*
 * Routes taps on the home screen's menu to other screens. Each entry has two views, an image and a
 * button, that share one case, so either view opens the same screen. Trading opens the default
 * main menu. Channel, branches and multifunction open the enterprise screen with indexes 2, 3 and
 * 4.
 */
package com.valletro.enterprise;

import android.view.View;

import com.valletro.android.AppUtils;
import com.valletro.android.bs.R;

final class HomeMenuClickListener
   implements View.OnClickListener
{
   final EnterpriseHomeActivity activity;

   HomeMenuClickListener(EnterpriseHomeActivity paramEnterpriseHomeActivity)
   {
      this.activity = paramEnterpriseHomeActivity;
   }

   public final void onClick(View paramView)
   {
      switch (paramView.getId())
      {
      case R.id.image_view_trading:
      case R.id.home_menu_button_trading:
         AppUtils.openMainMenuDefault(this.activity);
         break;
      case R.id.image_view_channel:
      case R.id.home_menu_button_channel:
         AppUtils.openEnterpriseScreen(this.activity, 2);
         break;
      case R.id.image_view_branches:
      case R.id.home_menu_button_branches:
         AppUtils.openEnterpriseScreen(this.activity, 3);
         break;
      case R.id.image_view_multifunction:
      case R.id.home_menu_button_multifunction:
         AppUtils.openEnterpriseScreen(this.activity, 4);
         break;
      // Views with any other id fall through without opening anything.
      default:
         break;
      }
   }
}
