package com.mirolor.android.rte;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class anim {
        public static final int legacy_disappear=0x7f040000;
        public static final int legacy_grow_from_bottom=0x7f040001;
        public static final int legacy_grow_from_bottomleft_to_topright=0x7f040002;
        public static final int legacy_grow_from_bottomright_to_topleft=0x7f040003;
        public static final int legacy_grow_from_top=0x7f040004;
        public static final int legacy_grow_from_topleft_to_bottomright=0x7f040005;
        public static final int legacy_grow_from_topright_to_bottomleft=0x7f040006;
        public static final int legacy_pump_bottom=0x7f040007;
        public static final int legacy_pump_top=0x7f040008;
        public static final int legacy_rail=0x7f040009;
        public static final int legacy_shrink_from_bottom=0x7f04000a;
        public static final int legacy_shrink_from_bottomleft_to_topright=0x7f04000b;
        public static final int legacy_shrink_from_bottomright_to_topleft=0x7f04000c;
        public static final int legacy_shrink_from_top=0x7f04000d;
        public static final int legacy_shrink_from_topleft_to_bottomright=0x7f04000e;
        public static final int legacy_shrink_from_topright_to_bottomleft=0x7f04000f;
    }
    public static final class color {
        /** Color definitions
         */
        public static final int rte_blue=0x7f0b0000;
        public static final int rte_bright_gray=0x7f0b0001;
        public static final int rte_light_gray=0x7f0b0002;
        public static final int rte_medium_gray=0x7f0b0003;
        public static final int rte_dark_gray=0x7f0b0004;
        public static final int rte_darker_gray=0x7f0b0005;
        public static final int rte_darkest_gray=0x7f0b0006;
        public static final int rte_transparent=0x7f0b0007;
        public static final int rte_bar_white=0x7f0b0008;
    }
    public static final class drawable {
        public static final int icon_camera=0x7f02004c;
        public static final int legacy_action_item_btn=0x7f02008a;
        public static final int legacy_action_item_selected=0x7f02008b;
        public static final int legacy_arrow_down=0x7f02008c;
        public static final int legacy_arrow_up=0x7f02008d;
        public static final int legacy_icon=0x7f02008e;
        public static final int legacy_menu_cancel=0x7f02008f;
        public static final int legacy_menu_copy=0x7f020090;
        public static final int legacy_menu_cut=0x7f020091;
        public static final int legacy_menu_info=0x7f020092;
        public static final int legacy_menu_paste=0x7f020093;
        public static final int legacy_menu_search=0x7f020094;
        public static final int legacy_popup=0x7f020095;
        public static final int legacy_selection_handle=0x7f020096;
        public static final int rte_bar_background=0x7f0200b3;
        public static final int rte_bar_button_background=0x7f0200b4;
        public static final int rte_bar_button_text=0x7f0200b5;
        public static final int rte_bar_spinner_background=0x7f0200b6;
        public static final int rte_bar_spinner_item_background=0x7f0200b7;
    }
    public static final class id {
        public static final int dragLayer=0x7f0d007a;
        public static final int text1=0x7f0d008e;
        public static final int iv_icon=0x7f0d0074;
        public static final int scroller=0x7f0d0076;
        public static final int tracks=0x7f0d0077;
        public static final int startHandle=0x7f0d007b;
        public static final int tv_title=0x7f0d0075;
        public static final int endHandle=0x7f0d007c;
        public static final int arrow_down=0x7f0d0079;
        public static final int arrow_up=0x7f0d0078;
        public static final int rteBar=0x7f0d00c5;
        public static final int formattingControls=0x7f0d00c7;
        public static final int insertImageButton=0x7f0d00c6;
        public static final int listSpinner=0x7f0d00c8;
        public static final int paragraphStyleSpinner=0x7f0d00c9;
        public static final int boldButton=0x7f0d00ca;
        public static final int italicButton=0x7f0d00cb;
        public static final int underlineButton=0x7f0d00cc;
        public static final int rteWebView=0x7f0d00cd;
    }
    public static final class layout {
        public static final int legacy_action_item_horizontal=0x7f03002e;
        public static final int legacy_action_item_vertical=0x7f03002f;
        public static final int legacy_horiz_separator=0x7f030030;
        public static final int legacy_popup_horizontal=0x7f030031;
        public static final int legacy_popup_vertical=0x7f030032;
        public static final int legacy_selection_drag_layer=0x7f030033;
        public static final int rte_bar_fragment=0x7f03004e;
        public static final int rte_bar_spinner_item=0x7f03004f;
        public static final int rte_fragment=0x7f030050;
    }
    public static final class style {
        /** Legacy module definitions
         */
        public static final int Legacy=0x7f0a0003;
        public static final int Legacy_TextAppearance_OptionsMenuItem=0x7f0a0004;

        /** Animations for PopDownMenu
         */
        public static final int Legacy_Animations=0x7f0a0005;
        public static final int Legacy_Animations_PopDownMenu=0x7f0a0006;
        public static final int Legacy_Animations_PopDownMenu_Center=0x7f0a0007;
        public static final int Legacy_Animations_PopDownMenu_Left=0x7f0a0008;
        public static final int Legacy_Animations_PopDownMenu_Reflect=0x7f0a000a;
        public static final int Legacy_Animations_PopDownMenu_Right=0x7f0a0009;
        public static final int Legacy_Animations_PopUpMenu=0x7f0a000b;
        public static final int Legacy_Animations_PopUpMenu_Center=0x7f0a000c;
        public static final int Legacy_Animations_PopUpMenu_Left=0x7f0a000d;
        public static final int Legacy_Animations_PopUpMenu_Reflect=0x7f0a000f;
        public static final int Legacy_Animations_PopUpMenu_Right=0x7f0a000e;
        public static final int RteBarButton=0x7f0a0001;
        public static final int RteBarSpinner=0x7f0a0002;
    }
    public static final class raw {
        public static final int common=0x7f060000;
        public static final int index=0x7f060002;
        public static final int main=0x7f060003;
        public static final int rte=0x7f060004;
    }
    public static final class string {
        public static final int dummy=0x7f090005;
        public static final int rte_bar_tag=0x7f090004;
        public static final int rte_select_image_source=0x7f090006;
        public static final int rte_insert_image_button=0x7f090007;
        public static final int rte_mention_button=0x7f090008;
        public static final int rte_bold_button=0x7f090009;
        public static final int rte_italic_button=0x7f09000a;
        public static final int rte_underline_button=0x7f09000b;
    }
    public static final class styleable {
        /**  A Checkable Button
         */
        public static final int[] CheckableButton = {
            0x01010106
        };
        /**  Object has one of these attributes: android:checked
         */
        public static final int CheckableButton_android_checked = 0;
    }
}
