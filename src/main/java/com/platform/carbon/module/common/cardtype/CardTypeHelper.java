/*
 * Shows a list of card types as a drop-down popup under an anchor view and reports the chosen type
 * back to the caller. The popup contains a RecyclerView backed by a CardTypeAdapter. The popup
 * closes on selection or on a touch outside it.
 */
package com.platform.carbon.module.common.cardtype;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.platform.carbon.R;
import com.platform.carbon.bean.DicCardType;
import com.platform.clib.utils.DisplayUtil;

import java.util.List;

public class CardTypeHelper{


    public void showCardTypeList(List<DicCardType> cardList, Context mContext, View anchor, CardTypeAdapter.OnCardTypeSelectListener listener)  {
        View rootView= LayoutInflater.from(mContext).inflate(R.layout.dialog_common_spinner,null);
        RecyclerView recyclerView=rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        PopupWindow popupWindow=new PopupWindow();
        popupWindow.setContentView(rootView);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set along with outside touchability, so touches outside the
        // popup can dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.trans)));
        CardTypeAdapter adapter=new CardTypeAdapter(mContext);
        // Picking a row closes the popup before calling the caller's listener. A null listener
        // just closes the popup.
        adapter.setOnCardTypeSelectListener(cardType -> {
            popupWindow.dismiss();
            if (listener!=null){
                listener.onCardSelect(cardType);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setDataList(cardList);
        // The width copies the anchor's measured width, so the anchor must already be measured.
        // The height is a third of the window height (a 1920 px window gives 640 px). The popup is
        // shown 10 dp below the anchor.
        popupWindow.setWidth(anchor.getMeasuredWidth());
        popupWindow.setHeight(DisplayUtil.getWindowHeight(mContext)/3);
        popupWindow.showAsDropDown(anchor,0, DisplayUtil.dip2px(mContext,10));

    }


}
