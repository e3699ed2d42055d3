package com.brinemex.pdfone;

interface RenderOpcodes
{
	int SAVE_GRAPHICS=0;
	int RESTORE_GRAPHICS=1;
	int STORE_TRANSFORM_to_tempATforFreeTypeOperation=2;
	int RESTORE_TRANSFORM_from_tempATforFreeTypeOperation=3;
	int StoreCurrentGraphicsTransformBeforeCM=4;
	int StoreCurrentGT_To_g2TransformForCurrentCM=5;
	//constants for Tm and Text
	int StoreGS_to_transformForTm=6;
	int RestoreGS_from_transformForTm=7;
	int SAVE_TRANSFORM_TO_FGStateBT=8;
	int RESTORE_TRANSFORM_FROM_FGStateBT=9;
	int STORE_TRANSFORM_TO_FTRmMatrix=10;
	int RESTORE_TRANSFORM_FROM_FTRmMatrix=11;
	int STORE_TRANSFORM_TO_FCurrentcm=12;
	int RESTORE_TRANSFORM_FROM_FCurrentcm=13;
	int GET_TRANSFORM_MAKE_FIRST_N_THIRDELEMENT_NEGATIVE_AND_TRANSFORM=14;
	int STORE_GraphicsTransform_To_LastTd_GState=15;
	int RESTORE_GraphicsTransform_From_LastTd_GState=16;
	int CLEAR_lastTd_GState=17;
	int STORE_GraphicsTransform_To_LastCM_GState=18;
	int RESTORE_GraphicsTransform_From_LastCM_GState=19;
	int CLEAR_lastCM_GState=20;
	int CLIP=21;
	int STORE_GSTRM_TO_FTRmMatrix=22;
	int RESTORE_GSTRM_FROM_FTRmMatrix=23;
	//other
	int STORE_TRANSFORM=24;
	int RESTORE_TRANSFORM=25;
	int STORE_CurrentGraphicsTransform_TO_transformForTrialMark=26;
	int SCALE_FONT = 27;
	int STORE_GraphicsTransform_To_LastCM_GState_After_BT=28;
	int RESTORE_GraphicsTransform_From_LastCM_GState_After_BT = 29;
	int CLEAR_lastCM_GState_After_BT=30;
	int STORE_last_PenAndBrushColor=31;
	int RESTORE_last_PenAndBrushColor=32;
	int Store_All_Transform_Variables_Before_Type3_Rendering=33;
	int Restore_All_Transform_Variables_After_Type3_Rendering=34;
	//Transparency
	int SET_TRANSPARENCY=35;
	//Pattern
	/** operator for beginning of a pattern */
	int START_OF_PATTERN   = 36;
	/** operator for end of a pattern */
	int END_OF_PATTERN     = 37;
	/** operator setting current pattern for fill color */
	int SET_CURR_PATTERN_COLOR_FILL    = 38;
	/** operator for unsetting current pattern for fill color */
	int UNSET_CURR_PATTERN_COLOR_FILL = 39;
	/** operator setting current pattern for stroke color */
	int SET_CURR_PATTERN_COLOR_STROKE  = 40;
	/** operator for unsetting current pattern for stroke color */
	int UNSET_CURR_PATTERN_COLOR_STROKE  = 41;
	
	int StoreTextWidthAfterType3Text = 42;
	
	int StoreImageMaskColor = 43;
}
