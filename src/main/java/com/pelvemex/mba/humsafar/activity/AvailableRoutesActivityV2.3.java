package com.pelvemex.mba.humsafar.activity;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvemex.mba.humsafar.response.AmenitiesResponse;

import java.util.ArrayList;
import java.util.List;

import model.BusItem;
import util.DatabaseHelper;
import util.SessionManager;

public class AvailableRoutesActivityV2 extends AppCompatActivity {
    private SessionManager sessionStore;
    private List<AmenitiesResponse.RouteItem> allRoutes;
    private List<BusItem> boardingDroppingData;
    private List<String> categoryTags;
    private ArrayList<String> boardingNames;
    private DatabaseHelper configStore;
    private ArrayList<String> amenities;
    private ArrayList<String> busTypeFilters;
    private ArrayList<String> busTypeFilters2;
    private ArrayList<String> amenityFilters;
    private ArrayList<String> seatTypeFilters;
    private ArrayList<String> boardingFilters;
    private ArrayList<String> boardingIds;

    // Stop data is "#"-separated entries, each "|"-separated; type "1" marks boarding, "2" dropping.
    public void buildStopOptions(){
        boardingDroppingData = new ArrayList<>();

        // Boarding and dropping ids are deduplicated in separate lists, so one stop id can appear
        // once as boarding and once as dropping. Across routes, the first occurrence of an id
        // supplies its name and details.
        boardingNames = new ArrayList<>();
        categoryTags = new ArrayList<>();

        for(int i =0;i<allRoutes.size();i++){
            if(allRoutes.get(i).getBoardingPoints()!=null && !allRoutes.get(i).getBoardingPoints().equals("")){
                // Without "#", the whole string is one stop. Each stop must hold at least three
                // "|" fields: id, name and details. split drops trailing empty fields, so
                // "5|Main|" yields only two.
                if(allRoutes.get(i).getBoardingPoints().contains("#")){
                    String[] stopData = allRoutes.get(i).getBoardingPoints().split("#");


                    for(int j=0;j<stopData.length;j++){
                        // The pipe is escaped because split takes a regex, and a bare "|" would
                        // match at every position.
                        String[] eachStopData =stopData[j].split("\\|");

                        if(!boardingNames.contains(eachStopData[0])){
                            boardingNames.add(eachStopData[0]);
                            BusItem routeVia = new BusItem();
                            routeVia.setStopId(eachStopData[0]);
                            routeVia.setStopName(eachStopData[1]);
                            routeVia.setStopDetails(eachStopData[2]);
                            routeVia.setStopType("1");
                            boardingDroppingData.add(routeVia);
                        }

                    }

                }else {
                    String[] stopData =allRoutes.get(i).getBoardingPoints().split("\\|");

                    if(!boardingNames.contains(stopData[0])){
                        boardingNames.add(stopData[0]);
                        BusItem routeVia = new BusItem();
                        routeVia.setStopId(stopData[0]);
                        routeVia.setStopName(stopData[1]);
                        routeVia.setStopDetails(stopData[2]);
                        routeVia.setStopType("1");
                        boardingDroppingData.add(routeVia);
                    }

                }
            }
        }

        // Dropping stops are appended after all boarding stops, so boardingDroppingData always
        // lists boarding entries first.
        for(int i =0;i<allRoutes.size();i++){

            if(allRoutes.get(i).getDroppingPoints()!=null && !allRoutes.get(i).getDroppingPoints().equals("")){

                if(allRoutes.get(i).getDroppingPoints().contains("#")){
                    String[] stopData = allRoutes.get(i).getDroppingPoints().split("#");


                    for(int j=0;j<stopData.length;j++){
                        String[] eachStopData =stopData[j].split("\\|");

                        if(!categoryTags.contains(eachStopData[0])){
                            categoryTags.add(eachStopData[0]);
                            BusItem routeVia = new BusItem();
                            routeVia.setStopId(eachStopData[0]);
                            routeVia.setStopName(eachStopData[1]);
                            routeVia.setStopDetails(eachStopData[2]);
                            routeVia.setStopType("2");
                            boardingDroppingData.add(routeVia);
                        }
                    }

                }else {
                    String[] stopData =allRoutes.get(i).getDroppingPoints().split("\\|");

                    if(!categoryTags.contains(stopData[0])){
                        categoryTags.add(stopData[0]);
                        BusItem routeVia = new BusItem();
                        routeVia.setStopId(stopData[0]);
                        routeVia.setStopName(stopData[1]);
                        routeVia.setStopDetails(stopData[2]);
                        routeVia.setStopType("2");
                        boardingDroppingData.add(routeVia);
                    }
                }
            }
        }




    }

    /**
     * Builds comma-joined filter strings and passes them with the origin and destination chosen by
     * search mode. sessionStore and configStore must already be set.
     */
    public void searchRoutes(){
        String busType = "";
        String trainType = "";
        String amenityCatIds = "";
        String seatTypeFilterStr= "";
        String biddingIds = "";
        String stopFilter="";
        String amenityIds = "";

        // A null or empty filter list leaves its parameter as "". Otherwise values are joined with
        // commas, e.g. ["3","7"] gives "3,7".
        if(busTypeFilters!=null && busTypeFilters.size()>0){
            busType = (TextUtils.join(",", busTypeFilters));
        }

        if(busTypeFilters2!=null && busTypeFilters2.size()>0){
            trainType = (TextUtils.join(",", busTypeFilters2));
        }

        // amenities feeds amenityCatIds, while amenityFilters feeds amenityIds. Both are passed
        // last, ids before category ids.
        if(amenities!=null && amenities.size()>0){
            amenityCatIds = (TextUtils.join(",", amenities));
        }

        if(seatTypeFilters!=null && seatTypeFilters.size()>0){
            seatTypeFilterStr = (TextUtils.join(",", seatTypeFilters));
        }

        if(boardingIds!=null && boardingIds.size()>0){
            biddingIds = (TextUtils.join(",", boardingIds));
        }

        if(boardingFilters!=null && boardingFilters.size()>0){
            stopFilter = (TextUtils.join(",", boardingFilters));
        }


        if(amenityFilters!=null && amenityFilters.size()>0){
            amenityIds = (TextUtils.join(",", amenityFilters));
        }


        // With area search, type 3 uses stop ids and type 2 uses area ids. An area search of any
        // other type falls through to the city branch at the end.
        if(sessionStore.isAreaSearch() && sessionStore.getSearchType()==3){
            configStore.applyFilters(sessionStore.getOriginStopId(),sessionStore.getOriginStopName(),sessionStore.getDestinationStopId(),sessionStore.getDestinationStopName(),busType,trainType,seatTypeFilterStr,stopFilter,biddingIds,amenityIds,amenityCatIds);

        }else if(sessionStore.isAreaSearch() && sessionStore.getSearchType()==2){
            configStore.applyFilters(sessionStore.getOriginAreaId(),sessionStore.getOriginAreaName(),sessionStore.getDestinationAreaId(),sessionStore.getDestinationAreaName(),busType,trainType,seatTypeFilterStr,stopFilter,biddingIds,amenityIds,amenityCatIds);

        }else if(!sessionStore.isAreaSearch() && sessionStore.getSearchType()==2) {
            // origin and destination are passed in swapped order here
            configStore.applyFilters(sessionStore.getDestinationCityId(),sessionStore.getDestinationCityName(),sessionStore.getOriginCityId(),sessionStore.getOriginCityName(),busType,trainType,seatTypeFilterStr,stopFilter,biddingIds,amenityIds,amenityCatIds);

        }else {
            configStore.applyFilters(sessionStore.getOriginCityId(),sessionStore.getOriginCityName(),sessionStore.getDestinationCityId(),sessionStore.getDestinationCityName(),busType,trainType,seatTypeFilterStr,stopFilter,biddingIds,amenityIds,amenityCatIds);
        }
    }
}
