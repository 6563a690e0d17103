/*
 * Lists participants from PersonInfo entries passed in the arguments, showing them at once and
 * then replacing them with entries built from fully loaded people. onCreate reads the list, and
 * onViewCreated builds the batch model and calls setUpAdapter. setUpAdapter fills the list before
 * starting the asynchronous fetch, whose success result replaces the adapter items.
 */
package com.mirolor.android.mobile.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.mirolor.android.mobile.R;
import com.mirolor.android.mobile.adapters.ParticipantAdapter;
import com.mirolor.android.mobile.utils.AnalyticsUtils;
import com.mirolor.android.mobile.utils.PersonInfo;
import com.mirolor.android.sdk.api.JiveBatchRequestModel;
import com.mirolor.android.sdk.api.JivePerson;
import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.util.concurrent.FutureCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

/**
 * Loads info for a number of participants
 */
public class ParticipantsViewFragment extends JiveFragment {
    private ParticipantAdapter adapter;
    private JiveBatchRequestModel model;
    /**
     * Stays null when there are no arguments or no "personInfos" key.
     */
    private ArrayList<PersonInfo> personInfos;
    private ListView participantsListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argumentsBundle = getArguments();
        if (argumentsBundle != null &&
                argumentsBundle.containsKey("personInfos")) {
            personInfos = argumentsBundle.getParcelableArrayList("personInfos");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dm_recipients, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        participantsListView = (ListView) view.findViewById(R.id.dm_recipient_listview);
        // The application object is passed as both constructor arguments.
        model = new JiveBatchRequestModel(getJiveApplication(), getJiveApplication());
        setUpAdapter();
    }

    private void setUpAdapter() {
        adapter = new ParticipantAdapter(getActivity());
        adapter.setItems(personInfos);
        participantsListView.setAdapter(adapter);
        // The fetch is keyed by the same entries already shown, so each fetched person can take
        // the place of its placeholder row.
        model.getPeople(personInfos, new FutureCallback<List<JivePerson>>() {
            @Override
            public void onSuccess(@Nullable List<JivePerson> jivePersons) {
                if (jivePersons != null) {
                    // Collections2.transform returns a lazy view, so copying it into an ArrayList
                    // builds each PersonInfo once, here, rather than on every access by the
                    // adapter.
                    adapter.setItems(new ArrayList<>(createPersonInfos(jivePersons)));
                }
            }

            @Override
            public void onFailure(@Nullable Throwable throwable) {
            }
        });
    }

    /**
     * The result is a live view over jivePersons; apply runs again on each iteration unless the
     * caller copies it.
     */
    private Collection<PersonInfo> createPersonInfos(List<JivePerson> jivePersons) {
        Collection<PersonInfo> personInfos =
                Collections2.transform(jivePersons, new Function<JivePerson, PersonInfo>() {
                    @Override
                    public PersonInfo apply(JivePerson jivePerson) {
                        return new PersonInfo(jivePerson);
                    }
                });
        return personInfos;
    }

    @Override
    protected AnalyticsUtils.ScreenType getAnalyticsScreenType() {
        return null;
    }
}
