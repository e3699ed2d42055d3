/*
 * Defines plain int codes 0 to 43, with no gaps, naming render-state operations. These include
 * saving and restoring graphics state, storing and restoring transforms around text, cm and Type 3
 * font rendering, clipping, transparency, image mask colour and pattern fill and stroke. Pairs
 * such as SAVE_GRAPHICS and RESTORE_GRAPHICS, or START_OF_PATTERN and END_OF_PATTERN, use
 * consecutive values. Others, such as CLIP, SCALE_FONT or the CLEAR codes, stand alone. As
 * interface fields, all of them are implicitly public static final.
 */
package com.brinemex.pdfone;

/**
 * State codes used while rendering page content.
 */

interface RenderStateCodes
{
    /**
     * The values must stay unique, because two constants sharing a number cannot be told apart.
     */
    int SAVE_GRAPHICS        			  			  = 0;
    int RESTORE_GRAPHICS     			  			  = 1;

    int STORE_TRANSFORM_to_tempATforFreeTypeOperation					  = 2;
    int RESTORE_TRANSFORM_from_tempATforFreeTypeOperation= 3;

    int StoreCurrentGraphicsTransformBeforeCM						     = 4;
    int StoreCurrentGT_To_g2TransformForCurrentCM				         = 5;
    int StoreGS_to_transformForTm										 = 6;
    int RestoreGS_from_transformForTm									 = 7;
    int SAVE_TRANSFORM_TO_FGStateBT										 = 8;
    int RESTORE_TRANSFORM_FROM_FGStateBT								 = 9;
    int STORE_TRANSFORM_TO_FTRmMatrix									 = 10;
    int RESTORE_TRANSFORM_FROM_FTRmMatrix								 = 11;
    int STORE_TRANSFORM_TO_FCurrentcm									 = 12;
    int RESTORE_TRANSFORM_FROM_FCurrentcm								 = 13;
    int GET_TRANSFORM_MAKE_FIRST_N_THIRDELEMENT_NEGATIVE_AND_TRANSFORM	 = 14;
    int STORE_GraphicsTransform_To_LastTd_GState						 = 15;
    int RESTORE_GraphicsTransform_From_LastTd_GState					 = 16;
    int CLEAR_lastTd_GState												 = 17;
    int STORE_GraphicsTransform_To_LastCM_GState						 = 18;
    int RESTORE_GraphicsTransform_From_LastCM_GState					 = 19;
    int CLEAR_lastCM_GState												 = 20;
    int CLIP															 = 21;
    int STORE_GSTRM_TO_FTRmMatrix										 = 22;
    int RESTORE_GSTRM_FROM_FTRmMatrix									 = 23;

    int STORE_TRANSFORM													 = 24;
    int RESTORE_TRANSFORM												 = 25;
    int STORE_CurrentGraphicsTransform_TO_transformForTrialMark			 = 26;

    int SCALE_FONT																		= 27;
    int STORE_GraphicsTransform_To_LastCM_GState_After_BT								= 28;
    int RESTORE_GraphicsTransform_From_LastCM_GState_After_BT							= 29;
    int CLEAR_lastCM_GState_After_BT													= 30;
    int STORE_last_PenAndBrushColor														= 31;
    int RESTORE_last_PenAndBrushColor													= 32;
    int Store_All_Transform_Variables_Before_Type3_Rendering							= 33;
    int Restore_All_Transform_Variables_After_Type3_Rendering							= 34;
    /**
     * Transparency and pattern-colour codes follow the transform codes; 42 and 43 are single store
     * codes with no matching restore.
     */
    int SET_TRANSPARENCY																= 35;
    int START_OF_PATTERN            													= 36;
    int END_OF_PATTERN                	 												= 37;
    int SET_CURR_PATTERN_COLOR_FILL                                                     = 38;
    int UNSET_CURR_PATTERN_COLOR_FILL                                                   = 39;
    int SET_CURR_PATTERN_COLOR_STROKE                                                   = 40;
    int UNSET_CURR_PATTERN_COLOR_STROKE                                                 = 41;
    int StoreTextWidthAfterType3Text                                                    = 42;
    int StoreImageMaskColor                                                             = 43;
}
