/*
 * Shows two numbered document lists, company-specific documents and the app's own documents, both
 * filled from one help request. onCreateView inflates the layout and calls inti, which binds the
 * views, hides both sections and sets up the checklist links. It then calls getWebServiceData only
 * when the network is up and the stored user type is not supervisor. The response callback shows
 * or hides each section and calls setCompanySpecific or setFAQ, which rebuild their containers row
 * by row. Tapping a row opens the document in PDFViewActivity through an embedded viewer URL.
 */
package com.velsanix.pro.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.velsanix.pro.MainActivity;
import com.velsanix.pro.ManagerMainActivity;
import com.velsanix.pro.PDFViewActivity;
import com.velsanix.pro.R;
import com.velsanix.pro.VelsaNixApp;
import com.velsanix.pro.adapter.DocumentAdapter;
import com.velsanix.pro.model.DocumentModel;
import com.velsanix.pro.model.HelpModel;
import com.velsanix.pro.model.Responce.HelpResponse;
import com.velsanix.pro.model.Responce.LoginResponse;
import com.velsanix.pro.model.header.HeaderData;
import com.velsanix.pro.service.ServiceGenerator;
import com.velsanix.pro.service.VelsaNixAppService;
import com.velsanix.pro.utility.BaseManagerFragment;
import com.velsanix.pro.utility.Constant;
import com.velsanix.pro.utility.Logger;
import com.velsanix.pro.utility.Preferences;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyDocumentsFragment extends BaseManagerFragment {

    private List<DocumentModel> mList = new ArrayList<>();

    /**
     * Each *Main layout wraps a whole section and is shown or hidden as a unit; the inner layout
     * of the same name receives the generated rows.
     */
    private LinearLayout lnrCompanySpecificDocumentMain, lnrCompanySpecificDocument;
    private LinearLayout lnrFAQMain, lnrFAQ, lin_checklist, lin_checklist1;
    private TextView txt_performance_checklist, txt_performance_checklist1;

    /**
     * Shown on request failure, or when both lists come back empty and the checklist link is not
     * shown instead.
     */
    private TextView emptryView;

    /**
     * Opens a document's document_path in PDFViewActivity; rows with no path do nothing. The rows
     * built in setCompanySpecific and setFAQ use document_dir instead.
     */
    private DocumentAdapter.OnItemClickListener onItemClickListener = new DocumentAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, DocumentModel model) {
            if (model.getDocument_path() != null && !TextUtils.isEmpty(model.getDocument_path())) {
                String documentUrl = model.getDocument_path();
                Intent intent = new Intent(getActivity(), PDFViewActivity.class);
                // Uri.encode escapes the whole document URL, so its own query characters stay
                // inside the viewer's url parameter.
                intent.putExtra(PDFViewActivity.TAG_URL, "http://docs.google.com/viewer?embedded=true&url=" + Uri.encode(documentUrl));
                startActivity(intent);
            }
        }
    };

    /*
        Get Web Service Data
    */
    private void getWebServiceData() {
        // Both callbacks dismiss this dialog unless the fragment has already been detached,
        // because they return before reaching the dismiss call.
        showProgressDialog();

        // The request carries one header, "userid", holding the stored user ID.
        ArrayList<HeaderData> headerList = new ArrayList<>();

        HeaderData header = new HeaderData();
        header.setKeyName("userid");
        header.setValueName(String.valueOf(Preferences.getUserId(getActivity())));
        headerList.add(header);

        VelsaNixAppService velsaNixAppService = ServiceGenerator.createService(getActivity(), VelsaNixAppService.class, "https://api.portal.example/v3/mobile/", true, headerList);
        Call<HelpResponse> call = velsaNixAppService.getHelpData();
        call.enqueue(new Callback<HelpResponse>() {
            @Override
            public void onFailure(Call<HelpResponse> call, Throwable t) {
                // A null activity means the fragment is detached, so the callback returns before
                // touching any views.
                if (getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
                showInternetDownToast();
                emptryView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(Call<HelpResponse> call, Response<HelpResponse> response) {
                if (getActivity() == null) {
                    return;
                }

                dismissProgressDialog();
                if (response.isSuccessful()) {
                    HelpResponse dataResponse = response.body();
                    if (dataResponse != null) {

                        // A section is visible only when its list is non-null and has at least one
                        // entry; otherwise it is hidden.
                        if (dataResponse.getCompany_specific_documents() != null && dataResponse.getCompany_specific_documents().size() > 0) {
                            lnrCompanySpecificDocumentMain.setVisibility(View.VISIBLE);
                            setCompanySpecific(dataResponse.getCompany_specific_documents());
                        } else {
                            lnrCompanySpecificDocumentMain.setVisibility(View.GONE);
                        }

                        if (dataResponse.getVelsanix_documents() != null && dataResponse.getVelsanix_documents().size() > 0) {
                            lnrFAQMain.setVisibility(View.VISIBLE);
                            setFAQ(dataResponse.getVelsanix_documents());
                        } else {
                            lnrFAQMain.setVisibility(View.GONE);
                        }

                        // When both lists are missing or empty, a supervisor with the form menu
                        // flag gets the checklist link; every other user gets the empty view.
                        if ((dataResponse.getCompany_specific_documents() == null || dataResponse.getCompany_specific_documents().size() == 0)
                                && (dataResponse.getVelsanix_documents() == null || dataResponse.getVelsanix_documents().size() == 0)) {
                            lnrCompanySpecificDocumentMain.setVisibility(View.GONE);
                            lnrFAQMain.setVisibility(View.GONE);
                            // Both sides are lowercased and then compared with equalsIgnoreCase,
                            // so any casing of the stored type matches "supervisor".
                            if (Preferences.getUserType(VelsaNixApp.getAppContext()).toLowerCase().equalsIgnoreCase("SUPERVISOR".toLowerCase().toString()) && Preferences.isCasinoForm_menu(VelsaNixApp.getAppContext())) {
                                lin_checklist1.setVisibility(View.VISIBLE);
                            } else {
                                lin_checklist1.setVisibility(View.GONE);
                                emptryView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } else {
                    // Status codes listed in Constant.mErrorCode only raise the connectivity
                    // toast. Any other error body is parsed as LoginResponse JSON and its message
                    // is shown in a toast.
                    if (Constant.mErrorCode.contains(response.code())) {
                        showInternetDownToast();
                    } else {
                        // Failures while reading or parsing the error body are caught and printed,
                        // so a malformed body cannot crash the callback.
                        try {
                            Logger.e("@@@Unsuccessfull");
                            String errorString = response.errorBody().string();
                            if (!TextUtils.isEmpty(errorString)) {
                                Gson gson = new Gson();
                                LoginResponse errorResponse = gson.fromJson(errorString, LoginResponse.class);
                                Toast.makeText(getActivity(), errorResponse.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }


    private void setCompanySpecific(List<HelpModel> companySpecificList) {

        // Clearing first keeps repeated responses from stacking duplicate rows.
        lnrCompanySpecificDocument.removeAllViews();

        int count = companySpecificList.size();
        for (int index = 0; index < count; index++) {
            final HelpModel document = companySpecificList.get(index);

            // A divider is added after every row, so the container ends with twice as many
            // children as the list. For example, three documents give rows numbered 1, 2 and 3 and
            // six child views.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.row_document, null, false);

            TextView txtNumber = (TextView) view.findViewById(R.id.txtNumber);
            TextView txtTaskName = (TextView) view.findViewById(R.id.txtTaskName);
            RelativeLayout relTemplateTask = (RelativeLayout) view.findViewById(R.id.relTemplateTask);
            LinearLayout lnrTabDivider = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.section_divider_no_dp, null);

            // Numbering is 1-based for display: index 0 shows "1".
            txtNumber.setText(String.valueOf(index + 1));
            txtTaskName.setText(document.getDocument_name());

            relTemplateTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses document_dir, not document_path; an empty or null directory leaves the
                    // tap without effect.
                    if (document.getDocument_dir() != null && !TextUtils.isEmpty(document.getDocument_dir())) {
                        String documentUrl = document.getDocument_dir();
                        Intent intent = new Intent(getActivity(), PDFViewActivity.class);
                        intent.putExtra(PDFViewActivity.TAG_URL, "http://docs.google.com/viewer?embedded=true&url=" + Uri.encode(documentUrl));
                        startActivity(intent);
                    }
                }
            });

            lnrCompanySpecificDocument.addView(view);
            lnrCompanySpecificDocument.addView(lnrTabDivider);
        }
    }


    private void setFAQ(List<HelpModel> faqList) {

        // Same row-building scheme as setCompanySpecific, applied to the app's own documents.
        lnrFAQ.removeAllViews();

        int count = faqList.size();
        for (int index = 0; index < count; index++) {
            final HelpModel document = faqList.get(index);

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.row_document, null, false);

            TextView txtNumber = (TextView) view.findViewById(R.id.txtNumber);
            TextView txtTaskName = (TextView) view.findViewById(R.id.txtTaskName);
            RelativeLayout relTemplateTask = (RelativeLayout) view.findViewById(R.id.relTemplateTask);
            LinearLayout lnrTabDivider = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.section_divider_no_dp, null);

            txtNumber.setText(String.valueOf(index + 1));
            txtTaskName.setText(document.getDocument_name());
            relTemplateTask.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (document.getDocument_dir() != null && !TextUtils.isEmpty(document.getDocument_dir())) {
                        String documentUrl = document.getDocument_dir();
                        Intent intent = new Intent(getActivity(), PDFViewActivity.class);
                        intent.putExtra(PDFViewActivity.TAG_URL, "http://docs.google.com/viewer?embedded=true&url=" + Uri.encode(documentUrl));
                        startActivity(intent);
                    }

                }
            });
            lnrFAQ.addView(view);
            lnrFAQ.addView(lnrTabDivider);
        }
    }

    /**
     * Must run before any network callback, because the callbacks use the views bound here. Both
     * sections start hidden until a response arrives.
     */
    public void inti(View view) {

        lnrCompanySpecificDocumentMain = (LinearLayout) view.findViewById(R.id.lnrCompanySpecificDocumentMain);
        lnrCompanySpecificDocument = (LinearLayout) view.findViewById(R.id.lnrCompanySpecificDocument);
        lnrFAQMain = (LinearLayout) view.findViewById(R.id.lnrFAQMain);
        lnrFAQ = (LinearLayout) view.findViewById(R.id.lnrFAQ);
        lin_checklist = (LinearLayout) view.findViewById(R.id.lin_checklist);
        lin_checklist1 = (LinearLayout) view.findViewById(R.id.lin_checklist1);
        txt_performance_checklist = (TextView) view.findViewById(R.id.txt_performance_checklist);
        txt_performance_checklist1 = (TextView) view.findViewById(R.id.txt_performance_checklist1);


        emptryView = (TextView) view.findViewById(R.id.emptryView);

        lnrCompanySpecificDocumentMain.setVisibility(View.GONE);
        lnrFAQMain.setVisibility(View.GONE);
        // The first checklist link appears only for supervisors whose form menu preference is set,
        // the same test the response callback uses for the second link.
        if (Preferences.getUserType(VelsaNixApp.getAppContext()).toLowerCase().equalsIgnoreCase("SUPERVISOR".toLowerCase().toString()) && Preferences.isCasinoForm_menu(VelsaNixApp.getAppContext())) {
            lin_checklist.setVisibility(View.VISIBLE);
        } else {
            lin_checklist.setVisibility(View.GONE);
        }
        // Both checklist links open the same form page, with the stored organization ID appended
        // as org_id. They use ACTION_VIEW, so the page opens outside the app.
        txt_performance_checklist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://dashboard.portal.example/casino/form/create-casino-form?org_id=" + Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
                startActivity(intent);
            }
        });

        txt_performance_checklist1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://dashboard.portal.example/casino/form/create-casino-form?org_id=" + Preferences.getOrganizationId(VelsaNixApp.getAppContext())));
                startActivity(intent);
            }
        });

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_document, container, false);

        inti(view);

        // The title is set on whichever of the two host activity types is present; any other host
        // leaves its title unchanged.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));
        } else if (getActivity() instanceof ManagerMainActivity) {
            ((ManagerMainActivity) getActivity()).setActionBarTitle(getString(R.string.app_name_title));
        }

        // Offline users get an alert and no request. Supervisors never send the request, so their
        // sections stay hidden as inti left them.
        if (isNetworkAvailable()) {
            if (!Preferences.getUserType(VelsaNixApp.getAppContext()).toLowerCase().equalsIgnoreCase("SUPERVISOR".toLowerCase().toString())) {
                getWebServiceData();
            }
        } else {
            showAlertDialog();
        }

        return view;
    }
}
