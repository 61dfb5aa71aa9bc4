/*
 * Shows the signed-in user's profile and provides logout. onCreateView fills every field from the
 * user that LoginActivity stored in CoreConfig, and the exit view clears the stored user and token
 * and returns to LoginActivity.
 */
package com.ralrenor.travel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrenor.core.CoreConfig;
import com.ralrenor.core.model.UserInfo;

public class SelfFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_self, container, false);
        TextView tvIdentityType = (TextView) layout.findViewById(R.id.fragment_self_tvIdentityType);
        // The fields are read without a null check, so a user must be stored in CoreConfig before
        // this view is created.
        UserInfo userInfo = CoreConfig.getInstance().getUser(getContext());
        // Type 1 and type 2 each have their own label; any other value shows the generic label.
        switch (userInfo.IdentiryType) {
            case 1:
                tvIdentityType.setText("身份证");
                break;
            case 2:
                tvIdentityType.setText("护照");
                break;
            default:
                tvIdentityType.setText("其他");
                break;
        }
        TextView tvName = (TextView) layout.findViewById(R.id.fragment_self_tvName);
        tvName.setText(userInfo.UserName);
        TextView tvIdentity = (TextView) layout.findViewById(R.id.fragment_self_tvIdentity);
        tvIdentity.setText(userInfo.CardID);
        TextView tvPhone = (TextView) layout.findViewById(R.id.fragment_self_tvPhone);
        // 隐藏手机号中间几位
        tvPhone.setText(userInfo.UserAccount.substring(0, 4) + "***" + userInfo.UserAccount.substring(7));
        TextView tvCompany = (TextView) layout.findViewById(R.id.fragment_self_tvCompany);
        tvCompany.setText(userInfo.CompanyName);
        TextView tvDepartment = (TextView) layout.findViewById(R.id.fragment_self_tvDepartment);
        tvDepartment.setText(userInfo.DepartmentName);
        ImageView ivHead = (ImageView) layout.findViewById(R.id.fragment_self_ivHead);
        // Gender 1 shows the gentleman icon, and any other value shows the lady icon.
        if (userInfo.UserGender == 1)
            ivHead.setImageResource(R.drawable.ico_gentleman);
        else
            ivHead.setImageResource(R.drawable.ico_lady);
        layout.findViewById(R.id.fragment_self_tvExit).setOnClickListener(this);
        return layout;
    }

    @Override
    public void onClick(View v) {
        // Clears the user and token but leaves the device token set at login unchanged.
        CoreConfig.getInstance().setUser(getContext(), null);
        CoreConfig.getInstance().setToken(getContext(), "");
        startActivity(new Intent(getActivity(), LoginActivity.class));
        // Finishing the host activity stops back from returning to the signed-out main screen.
        getActivity().finish();
    }
}
