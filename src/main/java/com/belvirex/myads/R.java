package com.belvirex.myads;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int C_66_FF_FF_FF=0x7f060000;

    public static int C_B8_2B_2B_2B=0x7f060001;

    public static int black=0x7f060057;

    public static int color_66=0x7f0600b1;

    public static int purple_200=0x7f0605ed;

    public static int purple_500=0x7f0605ee;

    public static int purple_700=0x7f0605ef;

    public static int splash_tip=0x7f06064d;

    public static int teal_200=0x7f060654;

    public static int teal_700=0x7f060655;

    public static int white=0x7f060661;
  }

  public static final class dimen {
    private dimen() {}

    public static int activity_horizontal_margin=0x7f070051;

    public static int activity_vertical_margin=0x7f070052;

    public static int add_device_height=0x7f070053;

    public static int add_device_width=0x7f070054;

    public static int bt_qr_next_height=0x7f07007b;

    public static int bubble_add_offset_h=0x7f07007c;

    public static int bubble_add_offset_w=0x7f07007d;

    public static int bubble_ch_h=0x7f07007e;

    public static int bubble_ch_offset_h_land=0x7f07007f;

    public static int bubble_ch_offset_w=0x7f070080;

    public static int bubble_ch_offset_w_land=0x7f070081;

    public static int bubble_ch_w=0x7f070082;

    public static int bubble_dev_row_1=0x7f070083;

    public static int bubble_dev_row_2=0x7f070084;

    public static int bubble_dev_row_3=0x7f070085;

    public static int bubble_dev_scroll_row_1=0x7f070086;

    public static int bubble_dev_scroll_row_2=0x7f070087;

    public static int bubble_dev_scroll_row_3=0x7f070088;

    public static int bubble_dev_w=0x7f070089;

    public static int bubble_env_h=0x7f07008a;

    public static int bubble_env_w=0x7f07008b;

    public static int bubble_offset_h=0x7f07008c;

    public static int bubble_offset_w=0x7f07008d;

    public static int bubble_qvga_h=0x7f07008e;

    public static int bubble_qvga_w=0x7f07008f;

    public static int button_height=0x7f070090;

    public static int common_margin=0x7f070097;

    public static int dp_0=0x7f0700de;

    public static int dp_0_1=0x7f0700df;

    public static int dp_0_5=0x7f0700e0;

    public static int dp_1=0x7f0700e1;

    public static int dp_10=0x7f0700e2;

    public static int dp_100=0x7f0700e3;

    public static int dp_101=0x7f0700e4;

    public static int dp_102=0x7f0700e5;

    public static int dp_103=0x7f0700e6;

    public static int dp_104=0x7f0700e7;

    public static int dp_105=0x7f0700e8;

    public static int dp_106=0x7f0700e9;

    public static int dp_107=0x7f0700ea;

    public static int dp_108=0x7f0700eb;

    public static int dp_109=0x7f0700ec;

    public static int dp_11=0x7f0700ed;

    public static int dp_110=0x7f0700ee;

    public static int dp_111=0x7f0700ef;

    public static int dp_112=0x7f0700f0;

    public static int dp_113=0x7f0700f1;

    public static int dp_114=0x7f0700f2;

    public static int dp_115=0x7f0700f3;

    public static int dp_116=0x7f0700f4;

    public static int dp_117=0x7f0700f5;

    public static int dp_118=0x7f0700f6;

    public static int dp_119=0x7f0700f7;

    public static int dp_12=0x7f0700f8;

    public static int dp_120=0x7f0700f9;

    public static int dp_121=0x7f0700fa;

    public static int dp_122=0x7f0700fb;

    public static int dp_123=0x7f0700fc;

    public static int dp_124=0x7f0700fd;

    public static int dp_125=0x7f0700fe;

    public static int dp_126=0x7f0700ff;

    public static int dp_127=0x7f070100;

    public static int dp_128=0x7f070101;

    public static int dp_129=0x7f070102;

    public static int dp_13=0x7f070103;

    public static int dp_130=0x7f070104;

    public static int dp_131=0x7f070105;

    public static int dp_132=0x7f070106;

    public static int dp_133=0x7f070107;

    public static int dp_134=0x7f070108;

    public static int dp_135=0x7f070109;

    public static int dp_136=0x7f07010a;

    public static int dp_137=0x7f07010b;

    public static int dp_138=0x7f07010c;

    public static int dp_139=0x7f07010d;

    public static int dp_14=0x7f07010e;

    public static int dp_140=0x7f07010f;

    public static int dp_141=0x7f070110;

    public static int dp_142=0x7f070111;

    public static int dp_143=0x7f070112;

    public static int dp_144=0x7f070113;

    public static int dp_145=0x7f070114;

    public static int dp_146=0x7f070115;

    public static int dp_147=0x7f070116;

    public static int dp_148=0x7f070117;

    public static int dp_149=0x7f070118;

    public static int dp_15=0x7f070119;

    public static int dp_150=0x7f07011a;

    public static int dp_151=0x7f07011b;

    public static int dp_152=0x7f07011c;

    public static int dp_153=0x7f07011d;

    public static int dp_154=0x7f07011e;

    public static int dp_155=0x7f07011f;

    public static int dp_156=0x7f070120;

    public static int dp_157=0x7f070121;

    public static int dp_158=0x7f070122;

    public static int dp_159=0x7f070123;

    public static int dp_16=0x7f070124;

    public static int dp_160=0x7f070125;

    public static int dp_161=0x7f070126;

    public static int dp_162=0x7f070127;

    public static int dp_163=0x7f070128;

    public static int dp_164=0x7f070129;

    public static int dp_165=0x7f07012a;

    public static int dp_166=0x7f07012b;

    public static int dp_167=0x7f07012c;

    public static int dp_168=0x7f07012d;

    public static int dp_169=0x7f07012e;

    public static int dp_17=0x7f07012f;

    public static int dp_170=0x7f070130;

    public static int dp_171=0x7f070131;

    public static int dp_172=0x7f070132;

    public static int dp_173=0x7f070133;

    public static int dp_174=0x7f070134;

    public static int dp_175=0x7f070135;

    public static int dp_176=0x7f070136;

    public static int dp_177=0x7f070137;

    public static int dp_178=0x7f070138;

    public static int dp_179=0x7f070139;

    public static int dp_18=0x7f07013a;

    public static int dp_180=0x7f07013b;

    public static int dp_181=0x7f07013c;

    public static int dp_182=0x7f07013d;

    public static int dp_183=0x7f07013e;

    public static int dp_184=0x7f07013f;

    public static int dp_185=0x7f070140;

    public static int dp_186=0x7f070141;

    public static int dp_187=0x7f070142;

    public static int dp_188=0x7f070143;

    public static int dp_189=0x7f070144;

    public static int dp_19=0x7f070145;

    public static int dp_190=0x7f070146;

    public static int dp_191=0x7f070147;

    public static int dp_192=0x7f070148;

    public static int dp_193=0x7f070149;

    public static int dp_194=0x7f07014a;

    public static int dp_195=0x7f07014b;

    public static int dp_196=0x7f07014c;

    public static int dp_197=0x7f07014d;

    public static int dp_198=0x7f07014e;

    public static int dp_199=0x7f07014f;

    public static int dp_1_5=0x7f070150;

    public static int dp_2=0x7f070151;

    public static int dp_20=0x7f070152;

    public static int dp_200=0x7f070153;

    public static int dp_201=0x7f070154;

    public static int dp_202=0x7f070155;

    public static int dp_203=0x7f070156;

    public static int dp_204=0x7f070157;

    public static int dp_205=0x7f070158;

    public static int dp_206=0x7f070159;

    public static int dp_207=0x7f07015a;

    public static int dp_208=0x7f07015b;

    public static int dp_209=0x7f07015c;

    public static int dp_21=0x7f07015d;

    public static int dp_210=0x7f07015e;

    public static int dp_211=0x7f07015f;

    public static int dp_212=0x7f070160;

    public static int dp_213=0x7f070161;

    public static int dp_214=0x7f070162;

    public static int dp_215=0x7f070163;

    public static int dp_216=0x7f070164;

    public static int dp_217=0x7f070165;

    public static int dp_218=0x7f070166;

    public static int dp_219=0x7f070167;

    public static int dp_22=0x7f070168;

    public static int dp_220=0x7f070169;

    public static int dp_221=0x7f07016a;

    public static int dp_222=0x7f07016b;

    public static int dp_223=0x7f07016c;

    public static int dp_224=0x7f07016d;

    public static int dp_225=0x7f07016e;

    public static int dp_226=0x7f07016f;

    public static int dp_227=0x7f070170;

    public static int dp_228=0x7f070171;

    public static int dp_229=0x7f070172;

    public static int dp_23=0x7f070173;

    public static int dp_230=0x7f070174;

    public static int dp_231=0x7f070175;

    public static int dp_232=0x7f070176;

    public static int dp_233=0x7f070177;

    public static int dp_234=0x7f070178;

    public static int dp_235=0x7f070179;

    public static int dp_236=0x7f07017a;

    public static int dp_237=0x7f07017b;

    public static int dp_238=0x7f07017c;

    public static int dp_239=0x7f07017d;

    public static int dp_24=0x7f07017e;

    public static int dp_240=0x7f07017f;

    public static int dp_241=0x7f070180;

    public static int dp_242=0x7f070181;

    public static int dp_243=0x7f070182;

    public static int dp_244=0x7f070183;

    public static int dp_245=0x7f070184;

    public static int dp_246=0x7f070185;

    public static int dp_247=0x7f070186;

    public static int dp_248=0x7f070187;

    public static int dp_249=0x7f070188;

    public static int dp_25=0x7f070189;

    public static int dp_250=0x7f07018a;

    public static int dp_251=0x7f07018b;

    public static int dp_252=0x7f07018c;

    public static int dp_253=0x7f07018d;

    public static int dp_254=0x7f07018e;

    public static int dp_255=0x7f07018f;

    public static int dp_256=0x7f070190;

    public static int dp_257=0x7f070191;

    public static int dp_258=0x7f070192;

    public static int dp_259=0x7f070193;

    public static int dp_26=0x7f070194;

    public static int dp_260=0x7f070195;

    public static int dp_261=0x7f070196;

    public static int dp_262=0x7f070197;

    public static int dp_263=0x7f070198;

    public static int dp_264=0x7f070199;

    public static int dp_265=0x7f07019a;

    public static int dp_266=0x7f07019b;

    public static int dp_267=0x7f07019c;

    public static int dp_268=0x7f07019d;

    public static int dp_269=0x7f07019e;

    public static int dp_27=0x7f07019f;

    public static int dp_270=0x7f0701a0;

    public static int dp_271=0x7f0701a1;

    public static int dp_272=0x7f0701a2;

    public static int dp_273=0x7f0701a3;

    public static int dp_274=0x7f0701a4;

    public static int dp_275=0x7f0701a5;

    public static int dp_276=0x7f0701a6;

    public static int dp_277=0x7f0701a7;

    public static int dp_278=0x7f0701a8;

    public static int dp_279=0x7f0701a9;

    public static int dp_28=0x7f0701aa;

    public static int dp_280=0x7f0701ab;

    public static int dp_281=0x7f0701ac;

    public static int dp_282=0x7f0701ad;

    public static int dp_283=0x7f0701ae;

    public static int dp_284=0x7f0701af;

    public static int dp_285=0x7f0701b0;

    public static int dp_286=0x7f0701b1;

    public static int dp_287=0x7f0701b2;

    public static int dp_288=0x7f0701b3;

    public static int dp_289=0x7f0701b4;

    public static int dp_29=0x7f0701b5;

    public static int dp_290=0x7f0701b6;

    public static int dp_291=0x7f0701b7;

    public static int dp_292=0x7f0701b8;

    public static int dp_293=0x7f0701b9;

    public static int dp_294=0x7f0701ba;

    public static int dp_295=0x7f0701bb;

    public static int dp_296=0x7f0701bc;

    public static int dp_297=0x7f0701bd;

    public static int dp_298=0x7f0701be;

    public static int dp_299=0x7f0701bf;

    public static int dp_2_5=0x7f0701c0;

    public static int dp_3=0x7f0701c1;

    public static int dp_30=0x7f0701c2;

    public static int dp_300=0x7f0701c3;

    public static int dp_301=0x7f0701c4;

    public static int dp_302=0x7f0701c5;

    public static int dp_303=0x7f0701c6;

    public static int dp_304=0x7f0701c7;

    public static int dp_305=0x7f0701c8;

    public static int dp_306=0x7f0701c9;

    public static int dp_307=0x7f0701ca;

    public static int dp_308=0x7f0701cb;

    public static int dp_309=0x7f0701cc;

    public static int dp_31=0x7f0701cd;

    public static int dp_310=0x7f0701ce;

    public static int dp_311=0x7f0701cf;

    public static int dp_312=0x7f0701d0;

    public static int dp_313=0x7f0701d1;

    public static int dp_314=0x7f0701d2;

    public static int dp_315=0x7f0701d3;

    public static int dp_316=0x7f0701d4;

    public static int dp_317=0x7f0701d5;

    public static int dp_318=0x7f0701d6;

    public static int dp_319=0x7f0701d7;

    public static int dp_32=0x7f0701d8;

    public static int dp_320=0x7f0701d9;

    public static int dp_321=0x7f0701da;

    public static int dp_322=0x7f0701db;

    public static int dp_323=0x7f0701dc;

    public static int dp_324=0x7f0701dd;

    public static int dp_325=0x7f0701de;

    public static int dp_326=0x7f0701df;

    public static int dp_327=0x7f0701e0;

    public static int dp_328=0x7f0701e1;

    public static int dp_329=0x7f0701e2;

    public static int dp_33=0x7f0701e3;

    public static int dp_330=0x7f0701e4;

    public static int dp_331=0x7f0701e5;

    public static int dp_332=0x7f0701e6;

    public static int dp_333=0x7f0701e7;

    public static int dp_334=0x7f0701e8;

    public static int dp_335=0x7f0701e9;

    public static int dp_336=0x7f0701ea;

    public static int dp_337=0x7f0701eb;

    public static int dp_338=0x7f0701ec;

    public static int dp_339=0x7f0701ed;

    public static int dp_34=0x7f0701ee;

    public static int dp_340=0x7f0701ef;

    public static int dp_341=0x7f0701f0;

    public static int dp_342=0x7f0701f1;

    public static int dp_343=0x7f0701f2;

    public static int dp_344=0x7f0701f3;

    public static int dp_345=0x7f0701f4;

    public static int dp_346=0x7f0701f5;

    public static int dp_347=0x7f0701f6;

    public static int dp_348=0x7f0701f7;

    public static int dp_349=0x7f0701f8;

    public static int dp_35=0x7f0701f9;

    public static int dp_350=0x7f0701fa;

    public static int dp_351=0x7f0701fb;

    public static int dp_352=0x7f0701fc;

    public static int dp_353=0x7f0701fd;

    public static int dp_354=0x7f0701fe;

    public static int dp_355=0x7f0701ff;

    public static int dp_356=0x7f070200;

    public static int dp_357=0x7f070201;

    public static int dp_358=0x7f070202;

    public static int dp_359=0x7f070203;

    public static int dp_36=0x7f070204;

    public static int dp_360=0x7f070205;

    public static int dp_365=0x7f070206;

    public static int dp_37=0x7f070207;

    public static int dp_370=0x7f070208;

    public static int dp_38=0x7f070209;

    public static int dp_39=0x7f07020a;

    public static int dp_3_5=0x7f07020b;

    public static int dp_4=0x7f07020c;

    public static int dp_40=0x7f07020d;

    public static int dp_400=0x7f07020e;

    public static int dp_41=0x7f07020f;

    public static int dp_410=0x7f070210;

    public static int dp_42=0x7f070211;

    public static int dp_422=0x7f070212;

    public static int dp_43=0x7f070213;

    public static int dp_44=0x7f070214;

    public static int dp_45=0x7f070215;

    public static int dp_46=0x7f070216;

    public static int dp_47=0x7f070217;

    public static int dp_472=0x7f070218;

    public static int dp_48=0x7f070219;

    public static int dp_49=0x7f07021a;

    public static int dp_4_5=0x7f07021b;

    public static int dp_5=0x7f07021c;

    public static int dp_50=0x7f07021d;

    public static int dp_500=0x7f07021e;

    public static int dp_51=0x7f07021f;

    public static int dp_52=0x7f070220;

    public static int dp_53=0x7f070221;

    public static int dp_54=0x7f070222;

    public static int dp_55=0x7f070223;

    public static int dp_56=0x7f070224;

    public static int dp_57=0x7f070225;

    public static int dp_58=0x7f070226;

    public static int dp_59=0x7f070227;

    public static int dp_6=0x7f070228;

    public static int dp_60=0x7f070229;

    public static int dp_600=0x7f07022a;

    public static int dp_61=0x7f07022b;

    public static int dp_62=0x7f07022c;

    public static int dp_63=0x7f07022d;

    public static int dp_64=0x7f07022e;

    public static int dp_640=0x7f07022f;

    public static int dp_65=0x7f070230;

    public static int dp_66=0x7f070231;

    public static int dp_67=0x7f070232;

    public static int dp_68=0x7f070233;

    public static int dp_69=0x7f070234;

    public static int dp_7=0x7f070235;

    public static int dp_70=0x7f070236;

    public static int dp_71=0x7f070237;

    public static int dp_72=0x7f070238;

    public static int dp_720=0x7f070239;

    public static int dp_73=0x7f07023a;

    public static int dp_74=0x7f07023b;

    public static int dp_75=0x7f07023c;

    public static int dp_76=0x7f07023d;

    public static int dp_77=0x7f07023e;

    public static int dp_78=0x7f07023f;

    public static int dp_79=0x7f070240;

    public static int dp_8=0x7f070241;

    public static int dp_80=0x7f070242;

    public static int dp_81=0x7f070243;

    public static int dp_82=0x7f070244;

    public static int dp_83=0x7f070245;

    public static int dp_84=0x7f070246;

    public static int dp_85=0x7f070247;

    public static int dp_86=0x7f070248;

    public static int dp_87=0x7f070249;

    public static int dp_88=0x7f07024a;

    public static int dp_89=0x7f07024b;

    public static int dp_9=0x7f07024c;

    public static int dp_90=0x7f07024d;

    public static int dp_91=0x7f07024e;

    public static int dp_92=0x7f07024f;

    public static int dp_93=0x7f070250;

    public static int dp_94=0x7f070251;

    public static int dp_95=0x7f070252;

    public static int dp_96=0x7f070253;

    public static int dp_97=0x7f070254;

    public static int dp_98=0x7f070255;

    public static int dp_99=0x7f070256;

    public static int dp_m_1=0x7f070257;

    public static int dp_m_10=0x7f070258;

    public static int dp_m_12=0x7f070259;

    public static int dp_m_2=0x7f07025a;

    public static int dp_m_20=0x7f07025b;

    public static int dp_m_30=0x7f07025c;

    public static int dp_m_5=0x7f07025d;

    public static int dp_m_60=0x7f07025e;

    public static int dp_m_8=0x7f07025f;

    public static int edit_height=0x7f070260;

    public static int fab_margin=0x7f070261;

    public static int loading_dialog_width=0x7f07039e;

    public static int mem_monitor_height=0x7f07052e;

    public static int mem_monitor_padding=0x7f07052f;

    public static int mem_monitor_text_padding=0x7f070530;

    public static int select_text_size=0x7f070634;

    public static int shadow_width=0x7f070635;

    public static int size_12=0x7f070636;

    public static int slidingmenu_offset=0x7f070637;

    public static int slidingmenu_offset_left=0x7f070638;

    public static int sp_10=0x7f070639;

    public static int sp_11=0x7f07063a;

    public static int sp_12=0x7f07063b;

    public static int sp_13=0x7f07063c;

    public static int sp_14=0x7f07063d;

    public static int sp_15=0x7f07063e;

    public static int sp_16=0x7f07063f;

    public static int sp_17=0x7f070640;

    public static int sp_18=0x7f070641;

    public static int sp_19=0x7f070642;

    public static int sp_20=0x7f070643;

    public static int sp_21=0x7f070644;

    public static int sp_22=0x7f070645;

    public static int sp_23=0x7f070646;

    public static int sp_24=0x7f070647;

    public static int sp_25=0x7f070648;

    public static int sp_28=0x7f070649;

    public static int sp_30=0x7f07064a;

    public static int sp_32=0x7f07064b;

    public static int sp_34=0x7f07064c;

    public static int sp_36=0x7f07064d;

    public static int sp_38=0x7f07064e;

    public static int sp_40=0x7f07064f;

    public static int sp_42=0x7f070650;

    public static int sp_48=0x7f070651;

    public static int sp_6=0x7f070652;

    public static int sp_7=0x7f070653;

    public static int sp_8=0x7f070654;

    public static int sp_9=0x7f070655;

    public static int text_size=0x7f07065a;

    public static int text_size_normal=0x7f07065b;

    public static int timeline_pointer_thick=0x7f07065c;

    public static int timeline_scale_space=0x7f07065d;

    public static int timeline_time_offset=0x7f07065e;

    public static int timeline_timetext_size=0x7f07065f;

    public static int timelinepicker_text_size=0x7f070660;

    public static int txt_size_dialog_btn=0x7f070669;

    public static int txt_size_dialog_content=0x7f07066a;

    public static int txt_size_dialog_title=0x7f07066b;

    public static int un_select_text_size=0x7f07066c;
  }

  public static final class drawable {
    private drawable() {}

    public static int bg_interstitial_close_btn=0x7f0801c8;

    public static int bg_interstitial_close_half_btn=0x7f0801c9;

    public static int bg_interstitial_overlay=0x7f0801ca;

    public static int bg_interstitial_top_overlay=0x7f0801cb;

    public static int click_me_bg=0x7f0801e7;

    public static int ic_feed_close=0x7f080435;

    public static int ic_return_back=0x7f080444;

    public static int img_ad_right=0x7f0805fb;

    public static int img_ad_right_new=0x7f0805fc;

    public static int shake_it_bg=0x7f080e41;

    public static int shake_it_bg_feed=0x7f080e42;

    public static int shape_ad_logo_bg=0x7f080e54;

    public static int shape_bg_ad=0x7f080e59;

    public static int shape_bg_ad_1=0x7f080e5a;

    public static int shape_bottom_bg=0x7f080e92;
  }

  public static final class id {
    private id() {}

    public static int click_container_id=0x7f0902a0;

    public static int fl_ad=0x7f0906ff;

    public static int fl_feed_shake=0x7f09071a;

    public static int fl_interstitial_shake=0x7f09071c;

    public static int gif_image_view=0x7f090742;

    public static int ib_feed_close=0x7f09079a;

    public static int id_log_collapse_btn=0x7f0907dd;

    public static int id_log_expanded_size=0x7f0907de;

    public static int id_log_scroll=0x7f0907df;

    public static int id_log_tv=0x7f0907e0;

    public static int iv_backgound=0x7f09088b;

    public static int iv_feed_ad_icon=0x7f0909be;

    public static int iv_feed_ad_material=0x7f0909bf;

    public static int iv_feed_platform_logo=0x7f0909c0;

    public static int iv_feed_shake_gif=0x7f0909c1;

    public static int iv_interstitial_ad_icon=0x7f090a42;

    public static int iv_interstitial_ad_material=0x7f090a43;

    public static int iv_interstitial_ad_material_bg=0x7f090a44;

    public static int iv_interstitial_platform_logo=0x7f090a45;

    public static int iv_interstitial_shake_gif=0x7f090a46;

    public static int iv_intro_divider=0x7f090a47;

    public static int iv_permission_divider=0x7f090ad5;

    public static int iv_privacy_divider=0x7f090b22;

    public static int iv_version_divider=0x7f090c1f;

    public static int line_shake=0x7f090f73;

    public static int ll_feed_compliance=0x7f09106f;

    public static int ll_feed_desc=0x7f091070;

    public static int ll_interstitial_compliance=0x7f0910a7;

    public static int ll_interstitial_content=0x7f0910a8;

    public static int ll_interstitial_desc=0x7f0910a9;

    public static int ll_interstitial_jump=0x7f0910aa;

    public static int ll_logo_layout=0x7f0910c8;

    public static int returnBackImgV=0x7f09138c;

    public static int rl_bottom_logo=0x7f0913c7;

    public static int rl_shake=0x7f091410;

    public static int tv_ad=0x7f09170c;

    public static int tv_click=0x7f09181e;

    public static int tv_feed_app_version=0x7f0919b3;

    public static int tv_feed_desc=0x7f0919b4;

    public static int tv_feed_developer=0x7f0919b5;

    public static int tv_feed_intro=0x7f0919b6;

    public static int tv_feed_jump_btn=0x7f0919b7;

    public static int tv_feed_permission=0x7f0919b8;

    public static int tv_feed_platform_ad=0x7f0919b9;

    public static int tv_feed_privacy=0x7f0919ba;

    public static int tv_feed_title=0x7f0919bb;

    public static int tv_interstitial_app_version=0x7f091a4a;

    public static int tv_interstitial_close=0x7f091a4b;

    public static int tv_interstitial_desc=0x7f091a4c;

    public static int tv_interstitial_developer=0x7f091a4d;

    public static int tv_interstitial_intro=0x7f091a4e;

    public static int tv_interstitial_jump_btn=0x7f091a4f;

    public static int tv_interstitial_no_logo_hint=0x7f091a50;

    public static int tv_interstitial_permission=0x7f091a51;

    public static int tv_interstitial_platform_ad=0x7f091a52;

    public static int tv_interstitial_privacy=0x7f091a53;

    public static int tv_interstitial_title=0x7f091a54;

    public static int tv_intro_divider=0x7f091a55;

    public static int tv_permission_divider=0x7f091b77;

    public static int tv_privacy_divider=0x7f091bc9;

    public static int tv_version_divider=0x7f091e00;

    public static int tx_time=0x7f091e5a;

    public static int view_interstitial_overlay=0x7f091ef1;

    public static int webview_ad=0x7f091f81;
  }

  public static final class layout {
    private layout() {}

    public static int dialog_ad_layout=0x7f0c00dc;

    public static int layout_ad_feed=0x7f0c03ab;

    public static int layout_ad_interstitial_full=0x7f0c03ac;

    public static int layout_ad_interstitial_half=0x7f0c03ad;

    public static int layout_api_ad=0x7f0c03af;
  }

  public static final class raw {
    private raw() {}

    public static int keep=0x7f10000b;

    public static int shake_it=0x7f100010;
  }

  public static final class string {
    private string() {}

    public static int app_name=0x7f1101d3;

    public static int click_to_jump_to_the_details_page=0x7f11029f;

    public static int click_to_view_details=0x7f1102a0;

    public static int feed_intro=0x7f1105b5;

    public static int feed_jump_btn=0x7f1105b6;

    public static int feed_permission=0x7f1105b7;

    public static int feed_privacy=0x7f1105b8;

    public static int interstitial_close=0x7f110696;

    public static int jump_to_detail_page=0x7f1106a8;

    public static int log_collapse=0x7f110741;

    public static int log_expand=0x7f110742;

    public static int no_logo_hint=0x7f110827;

    public static int skip=0x7f110ba2;

    public static int string_ad=0x7f11131f;
  }

  public static final class style {
    private style() {}

    public static int BaseDialog=0x7f12011b;
  }

  public static final class xml {
    private xml() {}

    public static int security=0x7f14000d;
  }
}
