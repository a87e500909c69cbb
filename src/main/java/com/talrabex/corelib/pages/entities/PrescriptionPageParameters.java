package com.talrabex.corelib.pages.entities;

import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEvent;
import com.talrabex.corelib.sdk.api.entities.Prescription;

import java.io.Serializable;

/**
 * Serializable, so Prescription, PrescriptionTableResources, MixpanelEvent and PrescriptionType
 * must be serializable too.
 */
public class PrescriptionPageParameters implements Serializable{

  @SerializedName("mainTitle")
  private String mainTitle;
  /**
   * Under Gson, the JSON key "title" fills subTitle; the main title comes from "mainTitle".
   */
  @SerializedName("title")
  private String subTitle;
  private Prescription prescription;
  private PrescriptionTableResources prescriptionTableResources;
  @SerializedName("mixpanelEvent")
  private MixpanelEvent mixpanelEvent;
  private PrescriptionType type;

  /**
   * @param mainTitle the main title of this page
   * @param subTitle the subtitle of this page
   * @param prescription prescription object for the prescriptions to be shown
   * @param prescriptionTableResources resources to be shown on the prescription table
   * @param mixpanelEvent mixpanel event for tracking
   * @param type the prescription type of this page
   */
  public PrescriptionPageParameters(String mainTitle, String subTitle, Prescription prescription,
      PrescriptionTableResources prescriptionTableResources, MixpanelEvent mixpanelEvent,
      PrescriptionType type) {
    this.mainTitle = mainTitle;
    this.subTitle = subTitle;
    this.prescription = prescription;
    this.prescriptionTableResources = prescriptionTableResources;
    this.mixpanelEvent = mixpanelEvent;
    this.type = type;
  }

  /**
   * Same as the main constructor, with no {@link PrescriptionType} set.
   */
  public PrescriptionPageParameters(String mainTitle, String subTitle, Prescription prescription,
      PrescriptionTableResources prescriptionTableResources, MixpanelEvent mixpanelEvent) {
    this.mainTitle = mainTitle;
    this.subTitle = subTitle;
    this.prescription = prescription;
    this.prescriptionTableResources = prescriptionTableResources;
    this.mixpanelEvent = mixpanelEvent;
  }

  public String getMainTitle() {
    return mainTitle;
  }

  public String getSubTitle() {
    return subTitle;
  }

  public Prescription getPrescription() {
    return prescription;
  }

  public PrescriptionTableResources getPrescriptionTableResources() {
    return prescriptionTableResources;
  }

  public MixpanelEvent getMixpanelEvent() {
    return mixpanelEvent;
  }

  public PrescriptionType getType() {
    return type;
  }

}
