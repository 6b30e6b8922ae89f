package com.example.baseproject;

public final class R$id {
   // aapt resource value: 0x7f0a0005
   public static int IAPBestYearLyDealFragment = 0x7f0a0005;

   // aapt resource value: 0x7f0a0006
   public static int IAPOneTimeOfferFragment = 0x7f0a0006;

   // aapt resource value: 0x7f0a0007
   public static int IAPSpecialReturnOfferFragment = 0x7f0a0007;

   // aapt resource value: 0x7f0a0014
   public static int aHeartTemplateFragment = 0x7f0a0014;

   // aapt resource value: 0x7f0a0015
   public static int aKeyTemplateFragment = 0x7f0a0015;

   // aapt resource value: 0x7f0a0016
   public static int aRoseRainTemplateFragment = 0x7f0a0016;

   // aapt resource value: 0x7f0a0039
   public static int achievementText = 0x7f0a0039;

   // aapt resource value: 0x7f0a003c
   public static int actionGroupHorizontal = 0x7f0a003c;

   // aapt resource value: 0x7f0a0047
   public static int action_demo = 0x7f0a0047;

   // aapt resource value: 0x7f0a0049
   public static int action_home = 0x7f0a0049;

   // aapt resource value: 0x7f0a008c
   public static int animNoFiles = 0x7f0a008c;

   // aapt resource value: 0x7f0a008d
   public static int anim_loading = 0x7f0a008d;

   // aapt resource value: 0x7f0a00a8
   public static int aspectRatioFrameLayout = 0x7f0a00a8;

   // aapt resource value: 0x7f0a00a9
   public static int aspectRatioFrameLayoutHorizontal = 0x7f0a00a9;

   // aapt resource value: 0x7f0a00b0
   public static int background = 0x7f0a00b0;

   // aapt resource value: 0x7f0a00b2
   public static int banner = 0x7f0a00b2;

   // aapt resource value: 0x7f0a00ba
   public static int barTab = 0x7f0a00ba;

   // aapt resource value: 0x7f0a00bc
   public static int barrierLeaderboard = 0x7f0a00bc;

   // aapt resource value: 0x7f0a00c1
   public static int bg = 0x7f0a00c1;

   // aapt resource value: 0x7f0a00c2
   public static int bg1 = 0x7f0a00c2;

   // aapt resource value: 0x7f0a00c3
   public static int bgAbout = 0x7f0a00c3;

   // aapt resource value: 0x7f0a00c4
   public static int bgAlbum = 0x7f0a00c4;

   // aapt resource value: 0x7f0a00c5
   public static int bgAnim = 0x7f0a00c5;

   // aapt resource value: 0x7f0a00c6
   public static int bgAura = 0x7f0a00c6;

   // aapt resource value: 0x7f0a00c7
   public static int bgFlag = 0x7f0a00c7;

   // aapt resource value: 0x7f0a00c8
   public static int bgGreen = 0x7f0a00c8;

   // aapt resource value: 0x7f0a00c9
   public static int bgItem = 0x7f0a00c9;

   // aapt resource value: 0x7f0a00ca
   public static int bgPost = 0x7f0a00ca;

   // aapt resource value: 0x7f0a00cb
   public static int bgStripe = 0x7f0a00cb;

   // aapt resource value: 0x7f0a00cc
   public static int bgStroke = 0x7f0a00cc;

   // aapt resource value: 0x7f0a00cd
   public static int bgTemplate = 0x7f0a00cd;

   // aapt resource value: 0x7f0a00ce
   public static int bgTermPrivacy = 0x7f0a00ce;

   // aapt resource value: 0x7f0a00cf
   public static int bgTop = 0x7f0a00cf;

   // aapt resource value: 0x7f0a00d0
   public static int bgTrending = 0x7f0a00d0;

   // aapt resource value: 0x7f0a00d1
   public static int bgView = 0x7f0a00d1;

   // aapt resource value: 0x7f0a00d2
   public static int bgYellow = 0x7f0a00d2;

   // aapt resource value: 0x7f0a00d3
   public static int bg_layout = 0x7f0a00d3;

   // aapt resource value: 0x7f0a010a
   public static int bottomBar = 0x7f0a010a;

   // aapt resource value: 0x7f0a010b
   public static int bottomLayer = 0x7f0a010b;

   // aapt resource value: 0x7f0a010c
   public static int bottomSelectedImage = 0x7f0a010c;

   // aapt resource value: 0x7f0a010d
   public static int bottom_top = 0x7f0a010d;

   // aapt resource value: 0x7f0a0117
   public static int btnAction = 0x7f0a0117;

   // aapt resource value: 0x7f0a0118
   public static int btnAnime = 0x7f0a0118;

   // aapt resource value: 0x7f0a0119
   public static int btnBack = 0x7f0a0119;

   // aapt resource value: 0x7f0a011a
   public static int btnBirthday = 0x7f0a011a;

   // aapt resource value: 0x7f0a011b
   public static int btnCamera = 0x7f0a011b;

   // aapt resource value: 0x7f0a011c
   public static int btnCancel = 0x7f0a011c;

   // aapt resource value: 0x7f0a011d
   public static int btnClaimOffer = 0x7f0a011d;

   // aapt resource value: 0x7f0a011f
   public static int btnConfirm = 0x7f0a011f;

   // aapt resource value: 0x7f0a0120
   public static int btnCustomizeAction = 0x7f0a0120;

   // aapt resource value: 0x7f0a0121
   public static int btnDelete = 0x7f0a0121;

   // aapt resource value: 0x7f0a0122
   public static int btnDeleteSelected = 0x7f0a0122;

   // aapt resource value: 0x7f0a0123
   public static int btnDownload = 0x7f0a0123;

   // aapt resource value: 0x7f0a0124
   public static int btnEdit = 0x7f0a0124;

   // aapt resource value: 0x7f0a0125
   public static int btnEditProfile = 0x7f0a0125;

   // aapt resource value: 0x7f0a0126
   public static int btnEditProfileSmall = 0x7f0a0126;

   // aapt resource value: 0x7f0a0127
   public static int btnExploreAction = 0x7f0a0127;

   // aapt resource value: 0x7f0a0128
   public static int btnExploreTemplate = 0x7f0a0128;

   // aapt resource value: 0x7f0a0129
   public static int btnFeedback = 0x7f0a0129;

   // aapt resource value: 0x7f0a012a
   public static int btnFilterNext = 0x7f0a012a;

   // aapt resource value: 0x7f0a012b
   public static int btnFilterPrev = 0x7f0a012b;

   // aapt resource value: 0x7f0a012c
   public static int btnFullScreen = 0x7f0a012c;

   // aapt resource value: 0x7f0a012d
   public static int btnFullScreenHorizontal = 0x7f0a012d;

   // aapt resource value: 0x7f0a012e
   public static int btnHoliday = 0x7f0a012e;

   // aapt resource value: 0x7f0a012f
   public static int btnJoy = 0x7f0a012f;

   // aapt resource value: 0x7f0a0130
   public static int btnLanguage = 0x7f0a0130;

   // aapt resource value: 0x7f0a0131
   public static int btnLater = 0x7f0a0131;

   // aapt resource value: 0x7f0a0132
   public static int btnLove = 0x7f0a0132;

   // aapt resource value: 0x7f0a0133
   public static int btnMagic = 0x7f0a0133;

   // aapt resource value: 0x7f0a0134
   public static int btnNaruto = 0x7f0a0134;

   // aapt resource value: 0x7f0a0135
   public static int btnNature = 0x7f0a0135;

   // aapt resource value: 0x7f0a0136
   public static int btnNext = 0x7f0a0136;

   // aapt resource value: 0x7f0a0137
   public static int btnOKExp = 0x7f0a0137;

   // aapt resource value: 0x7f0a0138
   public static int btnOk = 0x7f0a0138;

   // aapt resource value: 0x7f0a0139
   public static int btnPeace = 0x7f0a0139;

   // aapt resource value: 0x7f0a013a
   public static int btnPlay = 0x7f0a013a;

   // aapt resource value: 0x7f0a013b
   public static int btnPrivate = 0x7f0a013b;

   // aapt resource value: 0x7f0a013c
   public static int btnPublic = 0x7f0a013c;

   // aapt resource value: 0x7f0a013d
   public static int btnPurpose = 0x7f0a013d;

   // aapt resource value: 0x7f0a013e
   public static int btnRateUs = 0x7f0a013e;

   // aapt resource value: 0x7f0a013f
   public static int btnRecord = 0x7f0a013f;

   // aapt resource value: 0x7f0a0140
   public static int btnRecordScreen = 0x7f0a0140;

   // aapt resource value: 0x7f0a0141
   public static int btnRemove = 0x7f0a0141;

   // aapt resource value: 0x7f0a0142
   public static int btnRequestTemplate = 0x7f0a0142;

   // aapt resource value: 0x7f0a0143
   public static int btnSave = 0x7f0a0143;

   // aapt resource value: 0x7f0a0144
   public static int btnSelect = 0x7f0a0144;

   // aapt resource value: 0x7f0a0145
   public static int btnSend = 0x7f0a0145;

   // aapt resource value: 0x7f0a0146
   public static int btnShare = 0x7f0a0146;

   // aapt resource value: 0x7f0a0147
   public static int btnShareApp = 0x7f0a0147;

   // aapt resource value: 0x7f0a0148
   public static int btnSkipAction = 0x7f0a0148;

   // aapt resource value: 0x7f0a0149
   public static int btnSkipGotIt = 0x7f0a0149;

   // aapt resource value: 0x7f0a014a
   public static int btnSkipHelpButton = 0x7f0a014a;

   // aapt resource value: 0x7f0a014b
   public static int btnSkipHintRecord = 0x7f0a014b;

   // aapt resource value: 0x7f0a014c
   public static int btnStopVideo = 0x7f0a014c;

   // aapt resource value: 0x7f0a014d
   public static int btnStopVideo2 = 0x7f0a014d;

   // aapt resource value: 0x7f0a014e
   public static int btnTemplate = 0x7f0a014e;

   // aapt resource value: 0x7f0a014f
   public static int btnTerm = 0x7f0a014f;

   // aapt resource value: 0x7f0a0150
   public static int btnUploadPhotosLong = 0x7f0a0150;

   // aapt resource value: 0x7f0a0151
   public static int btnView = 0x7f0a0151;

   // aapt resource value: 0x7f0a0152
   public static int btn_back = 0x7f0a0152;

   // aapt resource value: 0x7f0a0154
   public static int btn_close = 0x7f0a0154;

   // aapt resource value: 0x7f0a0157
   public static int btn_done = 0x7f0a0157;

   // aapt resource value: 0x7f0a0158
   public static int btn_download = 0x7f0a0158;

   // aapt resource value: 0x7f0a015a
   public static int btn_left = 0x7f0a015a;

   // aapt resource value: 0x7f0a015b
   public static int btn_next = 0x7f0a015b;

   // aapt resource value: 0x7f0a015c
   public static int btn_policy = 0x7f0a015c;

   // aapt resource value: 0x7f0a015e
   public static int btn_share = 0x7f0a015e;

   // aapt resource value: 0x7f0a0163
   public static int buttonConfirm = 0x7f0a0163;

   // aapt resource value: 0x7f0a0165
   public static int button_right = 0x7f0a0165;

   // aapt resource value: 0x7f0a0167
   public static int cakeTemplateFragment = 0x7f0a0167;

   // aapt resource value: 0x7f0a0169
   public static int cameraGroup = 0x7f0a0169;

   // aapt resource value: 0x7f0a016b
   public static int candyTemplateFragment = 0x7f0a016b;

   // aapt resource value: 0x7f0a016c
   public static int canvasTemplateFragment = 0x7f0a016c;

   // aapt resource value: 0x7f0a016d
   public static int cardView = 0x7f0a016d;

   // aapt resource value: 0x7f0a016e
   public static int cardViewSmallCamera = 0x7f0a016e;

   // aapt resource value: 0x7f0a0170
   public static int categoryName = 0x7f0a0170;

   // aapt resource value: 0x7f0a0171
   public static int categoryPager = 0x7f0a0171;

   // aapt resource value: 0x7f0a017a
   public static int check = 0x7f0a017a;

   // aapt resource value: 0x7f0a017d
   public static int chooseTemplateFragment = 0x7f0a017d;

   // aapt resource value: 0x7f0a017e
   public static int christmas01Fragment = 0x7f0a017e;

   // aapt resource value: 0x7f0a017f
   public static int christmasExploreFragment = 0x7f0a017f;

   // aapt resource value: 0x7f0a0181
   public static int circleRunTemplateFragment = 0x7f0a0181;

   // aapt resource value: 0x7f0a0183
   public static int cl1 = 0x7f0a0183;

   // aapt resource value: 0x7f0a0184
   public static int clAlbum = 0x7f0a0184;

   // aapt resource value: 0x7f0a0185
   public static int clBar = 0x7f0a0185;

   // aapt resource value: 0x7f0a0186
   public static int clDialog = 0x7f0a0186;

   // aapt resource value: 0x7f0a0187
   public static int clDimRoot = 0x7f0a0187;

   // aapt resource value: 0x7f0a0188
   public static int clDirectionUser = 0x7f0a0188;

   // aapt resource value: 0x7f0a0189
   public static int clHot = 0x7f0a0189;

   // aapt resource value: 0x7f0a018a
   public static int clImageUploadContainer = 0x7f0a018a;

   // aapt resource value: 0x7f0a018b
   public static int clMonthly = 0x7f0a018b;

   // aapt resource value: 0x7f0a018c
   public static int clNew = 0x7f0a018c;

   // aapt resource value: 0x7f0a018d
   public static int clOfferCard = 0x7f0a018d;

   // aapt resource value: 0x7f0a018e
   public static int clPost = 0x7f0a018e;

   // aapt resource value: 0x7f0a018f
   public static int clPreview = 0x7f0a018f;

   // aapt resource value: 0x7f0a0190
   public static int clPricingCard = 0x7f0a0190;

   // aapt resource value: 0x7f0a0191
   public static int clPrivate = 0x7f0a0191;

   // aapt resource value: 0x7f0a0192
   public static int clProfileSmall = 0x7f0a0192;

   // aapt resource value: 0x7f0a0193
   public static int clRankTop1 = 0x7f0a0193;

   // aapt resource value: 0x7f0a0194
   public static int clRankTop1Small = 0x7f0a0194;

   // aapt resource value: 0x7f0a0195
   public static int clRankTop2 = 0x7f0a0195;

   // aapt resource value: 0x7f0a0196
   public static int clRankTop2Small = 0x7f0a0196;

   // aapt resource value: 0x7f0a0197
   public static int clRankTop3 = 0x7f0a0197;

   // aapt resource value: 0x7f0a0198
   public static int clRankTop3Small = 0x7f0a0198;

   // aapt resource value: 0x7f0a0199
   public static int clRow = 0x7f0a0199;

   // aapt resource value: 0x7f0a019a
   public static int clSignHandContainer = 0x7f0a019a;

   // aapt resource value: 0x7f0a019b
   public static int clSignHandNaruto = 0x7f0a019b;

   // aapt resource value: 0x7f0a019c
   public static int clTapToRecord = 0x7f0a019c;

   // aapt resource value: 0x7f0a019d
   public static int clTitle = 0x7f0a019d;

   // aapt resource value: 0x7f0a019e
   public static int clTrendingNow = 0x7f0a019e;

   // aapt resource value: 0x7f0a019f
   public static int clTutorialAction = 0x7f0a019f;

   // aapt resource value: 0x7f0a01a0
   public static int clValue = 0x7f0a01a0;

   // aapt resource value: 0x7f0a01a1
   public static int clYearly = 0x7f0a01a1;

   // aapt resource value: 0x7f0a01af
   public static int coloredPixelTemplateFragment = 0x7f0a01af;

   // aapt resource value: 0x7f0a01b6
   public static int constraintLayout = 0x7f0a01b6;

   // aapt resource value: 0x7f0a01b8
   public static int containerExplore = 0x7f0a01b8;

   // aapt resource value: 0x7f0a01b9
   public static int containerGotIt = 0x7f0a01b9;

   // aapt resource value: 0x7f0a01ba
   public static int containerHelpButton = 0x7f0a01ba;

   // aapt resource value: 0x7f0a01bb
   public static int containerHintRecord = 0x7f0a01bb;

   // aapt resource value: 0x7f0a01bc
   public static int containerMainMessage = 0x7f0a01bc;

   // aapt resource value: 0x7f0a01bd
   public static int containerPurpose = 0x7f0a01bd;

   // aapt resource value: 0x7f0a01c7
   public static int coupleRingTemplateFragment = 0x7f0a01c7;

   // aapt resource value: 0x7f0a01ca
   public static int ctlChooseAction = 0x7f0a01ca;

   // aapt resource value: 0x7f0a01cb
   public static int ctlChooseCardStyle = 0x7f0a01cb;

   // aapt resource value: 0x7f0a01cc
   public static int ctlCustomContext = 0x7f0a01cc;

   // aapt resource value: 0x7f0a01d0
   public static int customTemplateFragment = 0x7f0a01d0;

   // aapt resource value: 0x7f0a01d2
   public static int cv1 = 0x7f0a01d2;

   // aapt resource value: 0x7f0a01d3
   public static int cv2 = 0x7f0a01d3;

   // aapt resource value: 0x7f0a01dc
   public static int demoFragment = 0x7f0a01dc;

   // aapt resource value: 0x7f0a01e4
   public static int detailVideo = 0x7f0a01e4;

   // aapt resource value: 0x7f0a01e6
   public static int dimView = 0x7f0a01e6;

   // aapt resource value: 0x7f0a01e7
   public static int dim_screen = 0x7f0a01e7;

   // aapt resource value: 0x7f0a01f0
   public static int doctorStrangeSpellTemplateFragment = 0x7f0a01f0;

   // aapt resource value: 0x7f0a01f1
   public static int domainExpansionBattleTemplateFragment = 0x7f0a01f1;

   // aapt resource value: 0x7f0a01f2
   public static int domainExpansionTemplateFragment = 0x7f0a01f2;

   // aapt resource value: 0x7f0a01f3
   public static int dotIndicator = 0x7f0a01f3;

   // aapt resource value: 0x7f0a01f4
   public static int doubleHeartTemplateFragment = 0x7f0a01f4;

   // aapt resource value: 0x7f0a01fe
   public static int dragonTemplateFragment = 0x7f0a01fe;

   // aapt resource value: 0x7f0a0200
   public static int earnExp = 0x7f0a0200;

   // aapt resource value: 0x7f0a0201
   public static int earthTemplateFragment = 0x7f0a0201;

   // aapt resource value: 0x7f0a0207
   public static int editPostFragment = 0x7f0a0207;

   // aapt resource value: 0x7f0a0208
   public static int editProfileFragment = 0x7f0a0208;

   // aapt resource value: 0x7f0a020b
   public static int edtComment = 0x7f0a020b;

   // aapt resource value: 0x7f0a020c
   public static int edtName = 0x7f0a020c;

   // aapt resource value: 0x7f0a020d
   public static int edtOtherIssue = 0x7f0a020d;

   // aapt resource value: 0x7f0a020e
   public static int edtRequest = 0x7f0a020e;

   // aapt resource value: 0x7f0a0213
   public static int end = 0x7f0a0213;

   // aapt resource value: 0x7f0a021d
   public static int etMainMessage = 0x7f0a021d;

   // aapt resource value: 0x7f0a021e
   public static int etSubtext = 0x7f0a021e;

   // aapt resource value: 0x7f0a025f
   public static int fireHandTemplateFragment = 0x7f0a025f;

   // aapt resource value: 0x7f0a0260
   public static int fireworkCanvasTemplateFragment = 0x7f0a0260;

   // aapt resource value: 0x7f0a0261
   public static int fishAquamanTemplateFragment = 0x7f0a0261;

   // aapt resource value: 0x7f0a0262
   public static int fishTemplateFragment = 0x7f0a0262;

   // aapt resource value: 0x7f0a026c
   public static int flBorderTop1 = 0x7f0a026c;

   // aapt resource value: 0x7f0a026d
   public static int flBorderTop1Small = 0x7f0a026d;

   // aapt resource value: 0x7f0a026e
   public static int flBorderTop2 = 0x7f0a026e;

   // aapt resource value: 0x7f0a026f
   public static int flBorderTop2Small = 0x7f0a026f;

   // aapt resource value: 0x7f0a0270
   public static int flBorderTop3 = 0x7f0a0270;

   // aapt resource value: 0x7f0a0271
   public static int flBorderTop3Small = 0x7f0a0271;

   // aapt resource value: 0x7f0a0277
   public static int flowCategories = 0x7f0a0277;

   // aapt resource value: 0x7f0a0278
   public static int flow_star_rate = 0x7f0a0278;

   // aapt resource value: 0x7f0a0279
   public static int flowerTemplateFragment = 0x7f0a0279;

   // aapt resource value: 0x7f0a027a
   public static int flowersForestTemplateFragment = 0x7f0a027a;

   // aapt resource value: 0x7f0a027c
   public static int frAvatar = 0x7f0a027c;

   // aapt resource value: 0x7f0a027d
   public static int fragmentFullViewItem = 0x7f0a027d;

   // aapt resource value: 0x7f0a027f
   public static int frameBody = 0x7f0a027f;

   // aapt resource value: 0x7f0a0284
   public static int gifGuide = 0x7f0a0284;

   // aapt resource value: 0x7f0a0285
   public static int gifGuidePractice = 0x7f0a0285;

   // aapt resource value: 0x7f0a0286
   public static int giftIAP = 0x7f0a0286;

   // aapt resource value: 0x7f0a0287
   public static int giftTemplateFragment = 0x7f0a0287;

   // aapt resource value: 0x7f0a028d
   public static int glSurfaceView = 0x7f0a028d;

   // aapt resource value: 0x7f0a028e
   public static int glSurfaceView2 = 0x7f0a028e;

   // aapt resource value: 0x7f0a0290
   public static int globewithstormFragment = 0x7f0a0290;

   // aapt resource value: 0x7f0a0291
   public static int gojoTemplateFragment = 0x7f0a0291;

   // aapt resource value: 0x7f0a0298
   public static int guide2HandFull = 0x7f0a0298;

   // aapt resource value: 0x7f0a0299
   public static int guideHand = 0x7f0a0299;

   // aapt resource value: 0x7f0a029a
   public static int guideHand2 = 0x7f0a029a;

   // aapt resource value: 0x7f0a029b
   public static int guideHandActionFragment = 0x7f0a029b;

   // aapt resource value: 0x7f0a029c
   public static int guideHandFull = 0x7f0a029c;

   // aapt resource value: 0x7f0a029d
   public static int handDrawImageRegionTemplateFragment = 0x7f0a029d;

   // aapt resource value: 0x7f0a029e
   public static int handDrawTextTemplateFragment = 0x7f0a029e;

   // aapt resource value: 0x7f0a029f
   public static int handGuideOverlay = 0x7f0a029f;

   // aapt resource value: 0x7f0a02a0
   public static int handLandmarkOverlay = 0x7f0a02a0;

   // aapt resource value: 0x7f0a02a1
   public static int handLandmarkOverlay2 = 0x7f0a02a1;

   // aapt resource value: 0x7f0a02a2
   public static int handTextTemplateFragment = 0x7f0a02a2;

   // aapt resource value: 0x7f0a02a7
   public static int heartBurningTemplateFragment = 0x7f0a02a7;

   // aapt resource value: 0x7f0a02a8
   public static int heartLightFragment = 0x7f0a02a8;

   // aapt resource value: 0x7f0a02a9
   public static int heartWithArrowFragment = 0x7f0a02a9;

   // aapt resource value: 0x7f0a02b0
   public static int homeFragment = 0x7f0a02b0;

   // aapt resource value: 0x7f0a02b2
   public static int horizontal = 0x7f0a02b2;

   // aapt resource value: 0x7f0a02b4
   public static int hsTabs = 0x7f0a02b4;

   // aapt resource value: 0x7f0a02e3
   public static int iapBanner = 0x7f0a02e3;

   // aapt resource value: 0x7f0a02e4
   public static int iapFirstOpenFragment = 0x7f0a02e4;

   // aapt resource value: 0x7f0a02e5
   public static int iapFragment = 0x7f0a02e5;

   // aapt resource value: 0x7f0a02e6
   public static int iapSecondOpenFragment = 0x7f0a02e6;

   // aapt resource value: 0x7f0a02e7
   public static int iapSecretSaleFragment = 0x7f0a02e7;

   // aapt resource value: 0x7f0a02e8
   public static int iapThirdWallFragment = 0x7f0a02e8;

   // aapt resource value: 0x7f0a02e9
   public static int iapUpdateMonthFragment = 0x7f0a02e9;

   // aapt resource value: 0x7f0a02ea
   public static int iapUpdateYearFragment = 0x7f0a02ea;

   // aapt resource value: 0x7f0a02eb
   public static int icAction = 0x7f0a02eb;

   // aapt resource value: 0x7f0a02ec
   public static int icDownload = 0x7f0a02ec;

   // aapt resource value: 0x7f0a02ed
   public static int icEdit = 0x7f0a02ed;

   // aapt resource value: 0x7f0a02ee
   public static int icHandUp = 0x7f0a02ee;

   // aapt resource value: 0x7f0a02ef
   public static int icMusic = 0x7f0a02ef;

   // aapt resource value: 0x7f0a02f0
   public static int icMusicSmall = 0x7f0a02f0;

   // aapt resource value: 0x7f0a02f1
   public static int icPlus = 0x7f0a02f1;

   // aapt resource value: 0x7f0a02f2
   public static int icTab = 0x7f0a02f2;

   // aapt resource value: 0x7f0a02f3
   public static int icTick = 0x7f0a02f3;

   // aapt resource value: 0x7f0a02f4
   public static int icUpload = 0x7f0a02f4;

   // aapt resource value: 0x7f0a02f5
   public static int ic_arrow_back = 0x7f0a02f5;

   // aapt resource value: 0x7f0a02f6
   public static int ic_close_ad = 0x7f0a02f6;

   // aapt resource value: 0x7f0a02f7
   public static int ic_pause = 0x7f0a02f7;

   // aapt resource value: 0x7f0a02f8
   public static int icon = 0x7f0a02f8;

   // aapt resource value: 0x7f0a02f9
   public static int iconAlbum = 0x7f0a02f9;

   // aapt resource value: 0x7f0a02fa
   public static int iconCount = 0x7f0a02fa;

   // aapt resource value: 0x7f0a02fb
   public static int iconTemplate = 0x7f0a02fb;

   // aapt resource value: 0x7f0a02fc
   public static int iconTrending = 0x7f0a02fc;

   // aapt resource value: 0x7f0a0302
   public static int ifvThumb = 0x7f0a0302;

   // aapt resource value: 0x7f0a0306
   public static int imageAvatar = 0x7f0a0306;

   // aapt resource value: 0x7f0a0308
   public static int imageContainer = 0x7f0a0308;

   // aapt resource value: 0x7f0a0309
   public static int imageGalleryFragment = 0x7f0a0309;

   // aapt resource value: 0x7f0a030b
   public static int imageView2 = 0x7f0a030b;

   // aapt resource value: 0x7f0a030c
   public static int imageView3 = 0x7f0a030c;

   // aapt resource value: 0x7f0a030d
   public static int imageView4 = 0x7f0a030d;

   // aapt resource value: 0x7f0a030e
   public static int imageView5 = 0x7f0a030e;

   // aapt resource value: 0x7f0a0311
   public static int imgAction = 0x7f0a0311;

   // aapt resource value: 0x7f0a0313
   public static int imgAvatar = 0x7f0a0313;

   // aapt resource value: 0x7f0a0315
   public static int imgBGBtn = 0x7f0a0315;

   // aapt resource value: 0x7f0a0316
   public static int imgBack = 0x7f0a0316;

   // aapt resource value: 0x7f0a0317
   public static int imgBottom = 0x7f0a0317;

   // aapt resource value: 0x7f0a0318
   public static int imgFlag = 0x7f0a0318;

   // aapt resource value: 0x7f0a0319
   public static int imgGif = 0x7f0a0319;

   // aapt resource value: 0x7f0a031b
   public static int imgHandGuide = 0x7f0a031b;

   // aapt resource value: 0x7f0a031c
   public static int imgLogo = 0x7f0a031c;

   // aapt resource value: 0x7f0a031d
   public static int imgPreview = 0x7f0a031d;

   // aapt resource value: 0x7f0a031e
   public static int imgSelected = 0x7f0a031e;

   // aapt resource value: 0x7f0a031f
   public static int imgTitle = 0x7f0a031f;

   // aapt resource value: 0x7f0a0321
   public static int img_back = 0x7f0a0321;

   // aapt resource value: 0x7f0a0322
   public static int img_bg_rcv = 0x7f0a0322;

   // aapt resource value: 0x7f0a0323
   public static int img_home = 0x7f0a0323;

   // aapt resource value: 0x7f0a0324
   public static int img_mask = 0x7f0a0324;

   // aapt resource value: 0x7f0a0325
   public static int img_play = 0x7f0a0325;

   // aapt resource value: 0x7f0a0326
   public static int img_song = 0x7f0a0326;

   // aapt resource value: 0x7f0a0327
   public static int img_swipe = 0x7f0a0327;

   // aapt resource value: 0x7f0a0328
   public static int img_template = 0x7f0a0328;

   // aapt resource value: 0x7f0a032a
   public static int imvSend = 0x7f0a032a;

   // aapt resource value: 0x7f0a032b
   public static int includeLeaderboard = 0x7f0a032b;

   // aapt resource value: 0x7f0a032c
   public static int includeLeaderboardSmall = 0x7f0a032c;

   // aapt resource value: 0x7f0a032f
   public static int infiniteSpaceGojoTemplateFragment = 0x7f0a032f;

   // aapt resource value: 0x7f0a0400
   public static int introFragment = 0x7f0a0400;

   // aapt resource value: 0x7f0a0408
   public static int iv1 = 0x7f0a0408;

   // aapt resource value: 0x7f0a0409
   public static int ivAchievementLaurelLeft = 0x7f0a0409;

   // aapt resource value: 0x7f0a040a
   public static int ivAchievementLaurelRight = 0x7f0a040a;

   // aapt resource value: 0x7f0a040b
   public static int ivActionSpecial = 0x7f0a040b;

   // aapt resource value: 0x7f0a040c
   public static int ivAvatar = 0x7f0a040c;

   // aapt resource value: 0x7f0a040d
   public static int ivAvatarSmall = 0x7f0a040d;

   // aapt resource value: 0x7f0a040e
   public static int ivBack = 0x7f0a040e;

   // aapt resource value: 0x7f0a040f
   public static int ivBackGround = 0x7f0a040f;

   // aapt resource value: 0x7f0a0410
   public static int ivBackground = 0x7f0a0410;

   // aapt resource value: 0x7f0a0411
   public static int ivBg = 0x7f0a0411;

   // aapt resource value: 0x7f0a0412
   public static int ivBorder = 0x7f0a0412;

   // aapt resource value: 0x7f0a0413
   public static int ivClaimOffer = 0x7f0a0413;

   // aapt resource value: 0x7f0a0414
   public static int ivClose = 0x7f0a0414;

   // aapt resource value: 0x7f0a0415
   public static int ivComment = 0x7f0a0415;

   // aapt resource value: 0x7f0a0416
   public static int ivContinue = 0x7f0a0416;

   // aapt resource value: 0x7f0a0417
   public static int ivCrown = 0x7f0a0417;

   // aapt resource value: 0x7f0a0418
   public static int ivDelete = 0x7f0a0418;

   // aapt resource value: 0x7f0a0419
   public static int ivDoneBlur = 0x7f0a0419;

   // aapt resource value: 0x7f0a041a
   public static int ivEye = 0x7f0a041a;

   // aapt resource value: 0x7f0a041b
   public static int ivFeature1 = 0x7f0a041b;

   // aapt resource value: 0x7f0a041c
   public static int ivFeature2 = 0x7f0a041c;

   // aapt resource value: 0x7f0a041d
   public static int ivFeature3 = 0x7f0a041d;

   // aapt resource value: 0x7f0a041e
   public static int ivFilterBackground = 0x7f0a041e;

   // aapt resource value: 0x7f0a041f
   public static int ivForever = 0x7f0a041f;

   // aapt resource value: 0x7f0a0420
   public static int ivGif = 0x7f0a0420;

   // aapt resource value: 0x7f0a0421
   public static int ivGift = 0x7f0a0421;

   // aapt resource value: 0x7f0a0422
   public static int ivGiftBox = 0x7f0a0422;

   // aapt resource value: 0x7f0a0423
   public static int ivGlowTop1 = 0x7f0a0423;

   // aapt resource value: 0x7f0a0424
   public static int ivGlowTop1Small = 0x7f0a0424;

   // aapt resource value: 0x7f0a0425
   public static int ivGlowTop2 = 0x7f0a0425;

   // aapt resource value: 0x7f0a0426
   public static int ivGlowTop2Small = 0x7f0a0426;

   // aapt resource value: 0x7f0a0427
   public static int ivGlowTop3 = 0x7f0a0427;

   // aapt resource value: 0x7f0a0428
   public static int ivGlowTop3Small = 0x7f0a0428;

   // aapt resource value: 0x7f0a0429
   public static int ivHeaderIcon = 0x7f0a0429;

   // aapt resource value: 0x7f0a042a
   public static int ivHeart = 0x7f0a042a;

   // aapt resource value: 0x7f0a042b
   public static int ivIcon = 0x7f0a042b;

   // aapt resource value: 0x7f0a042c
   public static int ivImage = 0x7f0a042c;

   // aapt resource value: 0x7f0a042d
   public static int ivIssue1 = 0x7f0a042d;

   // aapt resource value: 0x7f0a042e
   public static int ivIssue2 = 0x7f0a042e;

   // aapt resource value: 0x7f0a042f
   public static int ivIssue3 = 0x7f0a042f;

   // aapt resource value: 0x7f0a0430
   public static int ivIssue4 = 0x7f0a0430;

   // aapt resource value: 0x7f0a0431
   public static int ivIssue5 = 0x7f0a0431;

   // aapt resource value: 0x7f0a0432
   public static int ivIssue6 = 0x7f0a0432;

   // aapt resource value: 0x7f0a0433
   public static int ivIssue7 = 0x7f0a0433;

   // aapt resource value: 0x7f0a0434
   public static int ivIssue8 = 0x7f0a0434;

   // aapt resource value: 0x7f0a0435
   public static int ivLanguage = 0x7f0a0435;

   // aapt resource value: 0x7f0a0436
   public static int ivLaurelLeft = 0x7f0a0436;

   // aapt resource value: 0x7f0a0437
   public static int ivLaurelRight = 0x7f0a0437;

   // aapt resource value: 0x7f0a0438
   public static int ivLock = 0x7f0a0438;

   // aapt resource value: 0x7f0a0439
   public static int ivMonth = 0x7f0a0439;

   // aapt resource value: 0x7f0a043a
   public static int ivMore = 0x7f0a043a;

   // aapt resource value: 0x7f0a043b
   public static int ivMusic = 0x7f0a043b;

   // aapt resource value: 0x7f0a043c
   public static int ivNoti = 0x7f0a043c;

   // aapt resource value: 0x7f0a043d
   public static int ivPolicy = 0x7f0a043d;

   // aapt resource value: 0x7f0a043e
   public static int ivPost = 0x7f0a043e;

   // aapt resource value: 0x7f0a043f
   public static int ivPremium = 0x7f0a043f;

   // aapt resource value: 0x7f0a0440
   public static int ivProfileTop1 = 0x7f0a0440;

   // aapt resource value: 0x7f0a0441
   public static int ivProfileTop1Small = 0x7f0a0441;

   // aapt resource value: 0x7f0a0442
   public static int ivProfileTop2 = 0x7f0a0442;

   // aapt resource value: 0x7f0a0443
   public static int ivProfileTop2Small = 0x7f0a0443;

   // aapt resource value: 0x7f0a0444
   public static int ivProfileTop3 = 0x7f0a0444;

   // aapt resource value: 0x7f0a0445
   public static int ivProfileTop3Small = 0x7f0a0445;

   // aapt resource value: 0x7f0a0446
   public static int ivPublic = 0x7f0a0446;

   // aapt resource value: 0x7f0a0447
   public static int ivPurpose = 0x7f0a0447;

   // aapt resource value: 0x7f0a0448
   public static int ivRate = 0x7f0a0448;

   // aapt resource value: 0x7f0a0449
   public static int ivRepost = 0x7f0a0449;

   // aapt resource value: 0x7f0a044a
   public static int ivSendFeedback = 0x7f0a044a;

   // aapt resource value: 0x7f0a044b
   public static int ivSetting = 0x7f0a044b;

   // aapt resource value: 0x7f0a044c
   public static int ivShare = 0x7f0a044c;

   // aapt resource value: 0x7f0a044d
   public static int ivSignHand = 0x7f0a044d;

   // aapt resource value: 0x7f0a044e
   public static int ivTerm = 0x7f0a044e;

   // aapt resource value: 0x7f0a044f
   public static int ivTextIntro = 0x7f0a044f;

   // aapt resource value: 0x7f0a0450
   public static int ivThumb = 0x7f0a0450;

   // aapt resource value: 0x7f0a0451
   public static int ivThumbFallback = 0x7f0a0451;

   // aapt resource value: 0x7f0a0452
   public static int ivThumbIntro = 0x7f0a0452;

   // aapt resource value: 0x7f0a0453
   public static int ivThumbPreview = 0x7f0a0453;

   // aapt resource value: 0x7f0a0454
   public static int ivThunder = 0x7f0a0454;

   // aapt resource value: 0x7f0a0455
   public static int ivTutorial = 0x7f0a0455;

   // aapt resource value: 0x7f0a0456
   public static int ivYear = 0x7f0a0456;

   // aapt resource value: 0x7f0a0457
   public static int iv_bg_progress = 0x7f0a0457;

   // aapt resource value: 0x7f0a0458
   public static int iv_bg_progress_mask = 0x7f0a0458;

   // aapt resource value: 0x7f0a045b
   public static int iv_close = 0x7f0a045b;

   // aapt resource value: 0x7f0a045e
   public static int iv_icon_left = 0x7f0a045e;

   // aapt resource value: 0x7f0a045f
   public static int iv_icon_right = 0x7f0a045f;

   // aapt resource value: 0x7f0a0460
   public static int iv_intro_ads = 0x7f0a0460;

   // aapt resource value: 0x7f0a0463
   public static int iv_next = 0x7f0a0463;

   // aapt resource value: 0x7f0a0464
   public static int iv_prev = 0x7f0a0464;

   // aapt resource value: 0x7f0a0465
   public static int iv_reload = 0x7f0a0465;

   // aapt resource value: 0x7f0a0469
   public static int languageFragment = 0x7f0a0469;

   // aapt resource value: 0x7f0a046c
   public static int layoutBtn = 0x7f0a046c;

   // aapt resource value: 0x7f0a046d
   public static int layoutFilter = 0x7f0a046d;

   // aapt resource value: 0x7f0a046e
   public static int layoutInput = 0x7f0a046e;

   // aapt resource value: 0x7f0a046f
   public static int layoutRecord = 0x7f0a046f;

   // aapt resource value: 0x7f0a0471
   public static int layoutYouSticky = 0x7f0a0471;

   // aapt resource value: 0x7f0a0475
   public static int layout_onboarding = 0x7f0a0475;

   // aapt resource value: 0x7f0a0477
   public static int leader = 0x7f0a0477;

   // aapt resource value: 0x7f0a0478
   public static int leaderboardFragment = 0x7f0a0478;

   // aapt resource value: 0x7f0a047b
   public static int left_right = 0x7f0a047b;

   // aapt resource value: 0x7f0a047e
   public static int likeCount = 0x7f0a047e;

   // aapt resource value: 0x7f0a047f
   public static int likeCountSmall = 0x7f0a047f;

   // aapt resource value: 0x7f0a0480
   public static int lilyFlowerTemplateFragment = 0x7f0a0480;

   // aapt resource value: 0x7f0a0481
   public static int line = 0x7f0a0481;

   // aapt resource value: 0x7f0a0485
   public static int linearHeartFragment = 0x7f0a0485;

   // aapt resource value: 0x7f0a0489
   public static int lizardTemplateFragment = 0x7f0a0489;

   // aapt resource value: 0x7f0a048a
   public static int llAlbum = 0x7f0a048a;

   // aapt resource value: 0x7f0a048b
   public static int llBioSmall = 0x7f0a048b;

   // aapt resource value: 0x7f0a048c
   public static int llComment = 0x7f0a048c;

   // aapt resource value: 0x7f0a048d
   public static int llContainter = 0x7f0a048d;

   // aapt resource value: 0x7f0a048e
   public static int llCount = 0x7f0a048e;

   // aapt resource value: 0x7f0a048f
   public static int llCountDownTimer = 0x7f0a048f;

   // aapt resource value: 0x7f0a0490
   public static int llCurrentDates = 0x7f0a0490;

   // aapt resource value: 0x7f0a0491
   public static int llDelete = 0x7f0a0491;

   // aapt resource value: 0x7f0a0492
   public static int llDownload = 0x7f0a0492;

   // aapt resource value: 0x7f0a0493
   public static int llEdit = 0x7f0a0493;

   // aapt resource value: 0x7f0a0494
   public static int llFeatures = 0x7f0a0494;

   // aapt resource value: 0x7f0a0495
   public static int llGoPremium = 0x7f0a0495;

   // aapt resource value: 0x7f0a0496
   public static int llHeader = 0x7f0a0496;

   // aapt resource value: 0x7f0a0497
   public static int llHeart = 0x7f0a0497;

   // aapt resource value: 0x7f0a0498
   public static int llIssue1 = 0x7f0a0498;

   // aapt resource value: 0x7f0a0499
   public static int llIssue2 = 0x7f0a0499;

   // aapt resource value: 0x7f0a049a
   public static int llIssue3 = 0x7f0a049a;

   // aapt resource value: 0x7f0a049b
   public static int llIssue4 = 0x7f0a049b;

   // aapt resource value: 0x7f0a049c
   public static int llIssue5 = 0x7f0a049c;

   // aapt resource value: 0x7f0a049d
   public static int llIssue6 = 0x7f0a049d;

   // aapt resource value: 0x7f0a049e
   public static int llIssue7 = 0x7f0a049e;

   // aapt resource value: 0x7f0a049f
   public static int llLevelTop1 = 0x7f0a049f;

   // aapt resource value: 0x7f0a04a0
   public static int llLevelTop2 = 0x7f0a04a0;

   // aapt resource value: 0x7f0a04a1
   public static int llLevelTop3 = 0x7f0a04a1;

   // aapt resource value: 0x7f0a04a2
   public static int llMonth = 0x7f0a04a2;

   // aapt resource value: 0x7f0a04a3
   public static int llMore = 0x7f0a04a3;

   // aapt resource value: 0x7f0a04a4
   public static int llMusic = 0x7f0a04a4;

   // aapt resource value: 0x7f0a04a5
   public static int llNoData = 0x7f0a04a5;

   // aapt resource value: 0x7f0a04a6
   public static int llOther = 0x7f0a04a6;

   // aapt resource value: 0x7f0a04a7
   public static int llPriceArea = 0x7f0a04a7;

   // aapt resource value: 0x7f0a04a8
   public static int llProfile = 0x7f0a04a8;

   // aapt resource value: 0x7f0a04a9
   public static int llRepost = 0x7f0a04a9;

   // aapt resource value: 0x7f0a04aa
   public static int llShare = 0x7f0a04aa;

   // aapt resource value: 0x7f0a04ab
   public static int llTabs = 0x7f0a04ab;

   // aapt resource value: 0x7f0a04ac
   public static int llTemplate = 0x7f0a04ac;

   // aapt resource value: 0x7f0a04ad
   public static int llTimer = 0x7f0a04ad;

   // aapt resource value: 0x7f0a04ae
   public static int llTitle = 0x7f0a04ae;

   // aapt resource value: 0x7f0a04af
   public static int llTrending = 0x7f0a04af;

   // aapt resource value: 0x7f0a04b0
   public static int llUser = 0x7f0a04b0;

   // aapt resource value: 0x7f0a04b1
   public static int llWatchAds = 0x7f0a04b1;

   // aapt resource value: 0x7f0a04b2
   public static int llYear = 0x7f0a04b2;

   // aapt resource value: 0x7f0a04b4
   public static int llprofileSmall = 0x7f0a04b4;

   // aapt resource value: 0x7f0a04b5
   public static int loFeatures = 0x7f0a04b5;

   // aapt resource value: 0x7f0a04b6
   public static int loMain = 0x7f0a04b6;

   // aapt resource value: 0x7f0a04b7
   public static int loPlayer = 0x7f0a04b7;

   // aapt resource value: 0x7f0a04b8
   public static int loPrice = 0x7f0a04b8;

   // aapt resource value: 0x7f0a04b9
   public static int loPriceCard = 0x7f0a04b9;

   // aapt resource value: 0x7f0a04ba
   public static int loPriceMonthly = 0x7f0a04ba;

   // aapt resource value: 0x7f0a04bb
   public static int loPriceWeekly = 0x7f0a04bb;

   // aapt resource value: 0x7f0a04bc
   public static int loPriceYearly = 0x7f0a04bc;

   // aapt resource value: 0x7f0a04bd
   public static int lo_intro = 0x7f0a04bd;

   // aapt resource value: 0x7f0a04bf
   public static int lo_native_ad = 0x7f0a04bf;

   // aapt resource value: 0x7f0a04c1
   public static int lo_video = 0x7f0a04c1;

   // aapt resource value: 0x7f0a04c2
   public static int loading = 0x7f0a04c2;

   // aapt resource value: 0x7f0a04c3
   public static int loadingColor = 0x7f0a04c3;

   // aapt resource value: 0x7f0a04c4
   public static int loadingGlSurface = 0x7f0a04c4;

   // aapt resource value: 0x7f0a04c5
   public static int loadingGlSurface2 = 0x7f0a04c5;

   // aapt resource value: 0x7f0a04c6
   public static int loadingPostOverlay = 0x7f0a04c6;

   // aapt resource value: 0x7f0a04c7
   public static int loadingPostOverlayHorizontal = 0x7f0a04c7;

   // aapt resource value: 0x7f0a04c8
   public static int loadingPreview = 0x7f0a04c8;

   // aapt resource value: 0x7f0a04c9
   public static int loadingStopRecord = 0x7f0a04c9;

   // aapt resource value: 0x7f0a04cb
   public static int lockView = 0x7f0a04cb;

   // aapt resource value: 0x7f0a04cc
   public static int lottieAV = 0x7f0a04cc;

   // aapt resource value: 0x7f0a04cd
   public static int lottieDone = 0x7f0a04cd;

   // aapt resource value: 0x7f0a04ce
   public static int lottieGreat = 0x7f0a04ce;

   // aapt resource value: 0x7f0a04cf
   public static int lottieHint = 0x7f0a04cf;

   // aapt resource value: 0x7f0a04d0
   public static int lottieRecord = 0x7f0a04d0;

   // aapt resource value: 0x7f0a04d1
   public static int lottieRotate = 0x7f0a04d1;

   // aapt resource value: 0x7f0a04d2
   public static int lottieSuccess = 0x7f0a04d2;

   // aapt resource value: 0x7f0a04d4
   public static int loveTemplateFragment = 0x7f0a04d4;

   // aapt resource value: 0x7f0a04d7
   public static int magicCircleTemplateFragment = 0x7f0a04d7;

   // aapt resource value: 0x7f0a04d8
   public static int main = 0x7f0a04d8;

   // aapt resource value: 0x7f0a04d9
   public static int mainView = 0x7f0a04d9;

   // aapt resource value: 0x7f0a04da
   public static int main_layout = 0x7f0a04da;

   // aapt resource value: 0x7f0a05b0
   public static int message_rate = 0x7f0a05b0;

   // aapt resource value: 0x7f0a05b1
   public static int message_title = 0x7f0a05b1;

   // aapt resource value: 0x7f0a05bc
   public static int motion_layout = 0x7f0a05bc;

   // aapt resource value: 0x7f0a05d9
   public static int musicFragment = 0x7f0a05d9;

   // aapt resource value: 0x7f0a05da
   public static int name = 0x7f0a05da;

   // aapt resource value: 0x7f0a05db
   public static int narutoCloneTemplateFragment = 0x7f0a05db;

   // aapt resource value: 0x7f0a05dc
   public static int narutoEnergyBallTemplateFragment = 0x7f0a05dc;

   // aapt resource value: 0x7f0a05dd
   public static int narutoFaceTemplateFragment = 0x7f0a05dd;

   // aapt resource value: 0x7f0a05de
   public static int narutoFireTemplateFragment = 0x7f0a05de;

   // aapt resource value: 0x7f0a05df
   public static int narutoSmokeExplosionTemplateFragment = 0x7f0a05df;

   // aapt resource value: 0x7f0a05e0
   public static int nativeAds = 0x7f0a05e0;

   // aapt resource value: 0x7f0a05fe
   public static int nav_graph = 0x7f0a05fe;

   // aapt resource value: 0x7f0a05ff
   public static int nav_host_fragment = 0x7f0a05ff;

   // aapt resource value: 0x7f0a060b
   public static int newYearTemplateFragment = 0x7f0a060b;

   // aapt resource value: 0x7f0a0611
   public static int notificationFragment = 0x7f0a0611;

   // aapt resource value: 0x7f0a062f
   public static int overlay = 0x7f0a062f;

   // aapt resource value: 0x7f0a0632
   public static int pagerTemplate = 0x7f0a0632;

   // aapt resource value: 0x7f0a0633
   public static int pager_social_video = 0x7f0a0633;

   // aapt resource value: 0x7f0a0634
   public static int pager_video_tab = 0x7f0a0634;

   // aapt resource value: 0x7f0a0640
   public static int piano8KeyTemplateFragment = 0x7f0a0640;

   // aapt resource value: 0x7f0a0642
   public static int playerView = 0x7f0a0642;

   // aapt resource value: 0x7f0a0646
   public static int postDetailFragment = 0x7f0a0646;

   // aapt resource value: 0x7f0a0648
   public static int prayingHandTemplateFragment = 0x7f0a0648;

   // aapt resource value: 0x7f0a064a
   public static int previewView = 0x7f0a064a;

   // aapt resource value: 0x7f0a064b
   public static int previewView2 = 0x7f0a064b;

   // aapt resource value: 0x7f0a064c
   public static int previewView3 = 0x7f0a064c;

   // aapt resource value: 0x7f0a064d
   public static int profileFragment = 0x7f0a064d;

   // aapt resource value: 0x7f0a064e
   public static int progressContainer = 0x7f0a064e;

   // aapt resource value: 0x7f0a064f
   public static int progressLoading = 0x7f0a064f;

   // aapt resource value: 0x7f0a0653
   public static int rasenganJutsuTemplateFragment = 0x7f0a0653;

   // aapt resource value: 0x7f0a0654
   public static int rasenganThunderTemplateFragment = 0x7f0a0654;

   // aapt resource value: 0x7f0a0657
   public static int rcvAction = 0x7f0a0657;

   // aapt resource value: 0x7f0a0658
   public static int rcvActionHorizontal = 0x7f0a0658;

   // aapt resource value: 0x7f0a0659
   public static int rcvActions = 0x7f0a0659;

   // aapt resource value: 0x7f0a065a
   public static int rcvCategories = 0x7f0a065a;

   // aapt resource value: 0x7f0a065b
   public static int rcvCategory = 0x7f0a065b;

   // aapt resource value: 0x7f0a065c
   public static int rcvCustomizeAction = 0x7f0a065c;

   // aapt resource value: 0x7f0a065d
   public static int rcvFont = 0x7f0a065d;

   // aapt resource value: 0x7f0a065e
   public static int rcvItemCard = 0x7f0a065e;

   // aapt resource value: 0x7f0a065f
   public static int rcvLanguage = 0x7f0a065f;

   // aapt resource value: 0x7f0a0660
   public static int rcvPurpose = 0x7f0a0660;

   // aapt resource value: 0x7f0a0661
   public static int rcvSignHand = 0x7f0a0661;

   // aapt resource value: 0x7f0a0662
   public static int rcvSound = 0x7f0a0662;

   // aapt resource value: 0x7f0a0663
   public static int rcvTemplate = 0x7f0a0663;

   // aapt resource value: 0x7f0a0664
   public static int rcv_all_photo = 0x7f0a0664;

   // aapt resource value: 0x7f0a0665
   public static int rcv_trending_detail = 0x7f0a0665;

   // aapt resource value: 0x7f0a0666
   public static int recordDetailFragment = 0x7f0a0666;

   // aapt resource value: 0x7f0a0668
   public static int recyclerViewLevel = 0x7f0a0668;

   // aapt resource value: 0x7f0a0669
   public static int recyclerViewSpeedRun = 0x7f0a0669;

   // aapt resource value: 0x7f0a066e
   public static int resultFragment = 0x7f0a066e;

   // aapt resource value: 0x7f0a0678
   public static int right_left = 0x7f0a0678;

   // aapt resource value: 0x7f0a067a
   public static int rlAvatar = 0x7f0a067a;

   // aapt resource value: 0x7f0a067b
   public static int rlContent = 0x7f0a067b;

   // aapt resource value: 0x7f0a067c
   public static int rotateAnimation = 0x7f0a067c;

   // aapt resource value: 0x7f0a0683
   public static int rtoPrivate = 0x7f0a0683;

   // aapt resource value: 0x7f0a0684
   public static int rtoPublic = 0x7f0a0684;

   // aapt resource value: 0x7f0a0685
   public static int rvComments = 0x7f0a0685;

   // aapt resource value: 0x7f0a0686
   public static int rvImageSelected = 0x7f0a0686;

   // aapt resource value: 0x7f0a0687
   public static int rvMyRecord = 0x7f0a0687;

   // aapt resource value: 0x7f0a0688
   public static int rvNotifications = 0x7f0a0688;

   // aapt resource value: 0x7f0a0689
   public static int rvSelectedImages = 0x7f0a0689;

   // aapt resource value: 0x7f0a068a
   public static int saturnTemplateFragment = 0x7f0a068a;

   // aapt resource value: 0x7f0a0693
   public static int scrollView = 0x7f0a0693;

   // aapt resource value: 0x7f0a06a3
   public static int settingFragment = 0x7f0a06a3;

   // aapt resource value: 0x7f0a06a6
   public static int sheetContainer = 0x7f0a06a6;

   // aapt resource value: 0x7f0a06b7
   public static int snowHatTemplateFragment = 0x7f0a06b7;

   // aapt resource value: 0x7f0a06b8
   public static int snowmanTemplateFragment = 0x7f0a06b8;

   // aapt resource value: 0x7f0a06ba
   public static int song_name = 0x7f0a06ba;

   // aapt resource value: 0x7f0a06c2
   public static int spiralChristmasTemplateFragment = 0x7f0a06c2;

   // aapt resource value: 0x7f0a06c3
   public static int spiralTemplateFragment = 0x7f0a06c3;

   // aapt resource value: 0x7f0a06c4
   public static int splashFragment = 0x7f0a06c4;

   // aapt resource value: 0x7f0a06c6
   public static int splash_progress_bar = 0x7f0a06c6;

   // aapt resource value: 0x7f0a06d0
   public static int squareInteractTemplateFragment = 0x7f0a06d0;

   // aapt resource value: 0x7f0a06d5
   public static int star_1 = 0x7f0a06d5;

   // aapt resource value: 0x7f0a06d6
   public static int star_2 = 0x7f0a06d6;

   // aapt resource value: 0x7f0a06d7
   public static int star_3 = 0x7f0a06d7;

   // aapt resource value: 0x7f0a06d8
   public static int star_4 = 0x7f0a06d8;

   // aapt resource value: 0x7f0a06d9
   public static int star_5 = 0x7f0a06d9;

   // aapt resource value: 0x7f0a06da
   public static int start = 0x7f0a06da;

   // aapt resource value: 0x7f0a06e1
   public static int stepProgress = 0x7f0a06e1;

   // aapt resource value: 0x7f0a06e3
   public static int strangerThingsMonsterTemplateFragment = 0x7f0a06e3;

   // aapt resource value: 0x7f0a06e5
   public static int strokeTextView = 0x7f0a06e5;

   // aapt resource value: 0x7f0a06e8
   public static int superKamehamehaTemplateFragment = 0x7f0a06e8;

   // aapt resource value: 0x7f0a06eb
   public static int switchImages = 0x7f0a06eb;

   // aapt resource value: 0x7f0a06ec
   public static int swordControlTemplateFragment = 0x7f0a06ec;

   // aapt resource value: 0x7f0a06ed
   public static int swordControlUpdateTemplateFragment = 0x7f0a06ed;

   // aapt resource value: 0x7f0a06ee
   public static int tabAlbum = 0x7f0a06ee;

   // aapt resource value: 0x7f0a06ef
   public static int tabImage = 0x7f0a06ef;

   // aapt resource value: 0x7f0a06f0
   public static int tabLayout = 0x7f0a06f0;

   // aapt resource value: 0x7f0a06f2
   public static int tabTemplate = 0x7f0a06f2;

   // aapt resource value: 0x7f0a06f3
   public static int tabText = 0x7f0a06f3;

   // aapt resource value: 0x7f0a06f4
   public static int tabTrending = 0x7f0a06f4;

   // aapt resource value: 0x7f0a0702
   public static int tarotTemplateFragment = 0x7f0a0702;

   // aapt resource value: 0x7f0a0703
   public static int templateFragment = 0x7f0a0703;

   // aapt resource value: 0x7f0a0706
   public static int textComment = 0x7f0a0706;

   // aapt resource value: 0x7f0a0707
   public static int textCountDownMinutes = 0x7f0a0707;

   // aapt resource value: 0x7f0a0708
   public static int textCountDownSeconds = 0x7f0a0708;

   // aapt resource value: 0x7f0a070d
   public static int textTime = 0x7f0a070d;

   // aapt resource value: 0x7f0a070f
   public static int textUserName = 0x7f0a070f;

   // aapt resource value: 0x7f0a0710
   public static int textView = 0x7f0a0710;

   // aapt resource value: 0x7f0a0711
   public static int textView2 = 0x7f0a0711;

   // aapt resource value: 0x7f0a0712
   public static int textView3 = 0x7f0a0712;

   // aapt resource value: 0x7f0a0713
   public static int textViewCountTime = 0x7f0a0713;

   // aapt resource value: 0x7f0a0714
   public static int textViewCountTime2 = 0x7f0a0714;

   // aapt resource value: 0x7f0a0715
   public static int textViewCountTimeHorizontal = 0x7f0a0715;

   // aapt resource value: 0x7f0a0722
   public static int thumb = 0x7f0a0722;

   // aapt resource value: 0x7f0a0723
   public static int thumb_gallery = 0x7f0a0723;

   // aapt resource value: 0x7f0a0724
   public static int thumb_test = 0x7f0a0724;

   // aapt resource value: 0x7f0a0726
   public static int title = 0x7f0a0726;

   // aapt resource value: 0x7f0a0727
   public static int titleAlbum = 0x7f0a0727;

   // aapt resource value: 0x7f0a0729
   public static int titleTemplate = 0x7f0a0729;

   // aapt resource value: 0x7f0a072a
   public static int titleTrending = 0x7f0a072a;

   // aapt resource value: 0x7f0a072e
   public static int topBar = 0x7f0a072e;

   // aapt resource value: 0x7f0a0730
   public static int topViewRightIcon = 0x7f0a0730;

   // aapt resource value: 0x7f0a0731
   public static int top_bottom = 0x7f0a0731;

   // aapt resource value: 0x7f0a073e
   public static int tv1 = 0x7f0a073e;

   // aapt resource value: 0x7f0a073f
   public static int tv2 = 0x7f0a073f;

   // aapt resource value: 0x7f0a0740
   public static int tv3 = 0x7f0a0740;

   // aapt resource value: 0x7f0a0741
   public static int tv70Off = 0x7f0a0741;

   // aapt resource value: 0x7f0a0742
   public static int tvAbout = 0x7f0a0742;

   // aapt resource value: 0x7f0a0743
   public static int tvAction = 0x7f0a0743;

   // aapt resource value: 0x7f0a0744
   public static int tvAction1 = 0x7f0a0744;

   // aapt resource value: 0x7f0a0745
   public static int tvActionName = 0x7f0a0745;

   // aapt resource value: 0x7f0a0746
   public static int tvAdFree = 0x7f0a0746;

   // aapt resource value: 0x7f0a0747
   public static int tvAlbum = 0x7f0a0747;

   // aapt resource value: 0x7f0a0748
   public static int tvAllSet = 0x7f0a0748;

   // aapt resource value: 0x7f0a0749
   public static int tvBadge = 0x7f0a0749;

   // aapt resource value: 0x7f0a074a
   public static int tvBadgeTop1 = 0x7f0a074a;

   // aapt resource value: 0x7f0a074b
   public static int tvBadgeTop1Small = 0x7f0a074b;

   // aapt resource value: 0x7f0a074c
   public static int tvBadgeTop2 = 0x7f0a074c;

   // aapt resource value: 0x7f0a074d
   public static int tvBadgeTop2Small = 0x7f0a074d;

   // aapt resource value: 0x7f0a074e
   public static int tvBadgeTop3 = 0x7f0a074e;

   // aapt resource value: 0x7f0a074f
   public static int tvBadgeTop3Small = 0x7f0a074f;

   // aapt resource value: 0x7f0a0750
   public static int tvBestValue = 0x7f0a0750;

   // aapt resource value: 0x7f0a0751
   public static int tvCancel = 0x7f0a0751;

   // aapt resource value: 0x7f0a0752
   public static int tvCategoryLabel = 0x7f0a0752;

   // aapt resource value: 0x7f0a0753
   public static int tvCharCount = 0x7f0a0753;

   // aapt resource value: 0x7f0a0754
   public static int tvColon = 0x7f0a0754;

   // aapt resource value: 0x7f0a0755
   public static int tvComment = 0x7f0a0755;

   // aapt resource value: 0x7f0a0756
   public static int tvContent = 0x7f0a0756;

   // aapt resource value: 0x7f0a0757
   public static int tvContinue = 0x7f0a0757;

   // aapt resource value: 0x7f0a0758
   public static int tvCount = 0x7f0a0758;

   // aapt resource value: 0x7f0a0759
   public static int tvCountText = 0x7f0a0759;

   // aapt resource value: 0x7f0a075a
   public static int tvCounterMain = 0x7f0a075a;

   // aapt resource value: 0x7f0a075b
   public static int tvCounterSub = 0x7f0a075b;

   // aapt resource value: 0x7f0a075c
   public static int tvCurrentPlanLabel = 0x7f0a075c;

   // aapt resource value: 0x7f0a075d
   public static int tvCustomizeAction = 0x7f0a075d;

   // aapt resource value: 0x7f0a075e
   public static int tvDes = 0x7f0a075e;

   // aapt resource value: 0x7f0a075f
   public static int tvDescription = 0x7f0a075f;

   // aapt resource value: 0x7f0a0760
   public static int tvDisclaimer = 0x7f0a0760;

   // aapt resource value: 0x7f0a0761
   public static int tvDiscountPrice = 0x7f0a0761;

   // aapt resource value: 0x7f0a0762
   public static int tvEmptyTrending = 0x7f0a0762;

   // aapt resource value: 0x7f0a0763
   public static int tvEnjoy = 0x7f0a0763;

   // aapt resource value: 0x7f0a0764
   public static int tvFeature1 = 0x7f0a0764;

   // aapt resource value: 0x7f0a0765
   public static int tvFeature2 = 0x7f0a0765;

   // aapt resource value: 0x7f0a0766
   public static int tvFeature3 = 0x7f0a0766;

   // aapt resource value: 0x7f0a0767
   public static int tvFilterTitle = 0x7f0a0767;

   // aapt resource value: 0x7f0a0768
   public static int tvFilterValue = 0x7f0a0768;

   // aapt resource value: 0x7f0a0769
   public static int tvFontName = 0x7f0a0769;

   // aapt resource value: 0x7f0a076a
   public static int tvGetPremium = 0x7f0a076a;

   // aapt resource value: 0x7f0a076b
   public static int tvGetUnlimited = 0x7f0a076b;

   // aapt resource value: 0x7f0a076c
   public static int tvGoPremium = 0x7f0a076c;

   // aapt resource value: 0x7f0a076d
   public static int tvHandGuide = 0x7f0a076d;

   // aapt resource value: 0x7f0a076e
   public static int tvHandSign = 0x7f0a076e;

   // aapt resource value: 0x7f0a076f
   public static int tvHeaderTitle = 0x7f0a076f;

   // aapt resource value: 0x7f0a0770
   public static int tvHeart = 0x7f0a0770;

   // aapt resource value: 0x7f0a0771
   public static int tvHelpButton1 = 0x7f0a0771;

   // aapt resource value: 0x7f0a0772
   public static int tvHelpButton2 = 0x7f0a0772;

   // aapt resource value: 0x7f0a0773
   public static int tvHintRecord = 0x7f0a0773;

   // aapt resource value: 0x7f0a0774
   public static int tvHot = 0x7f0a0774;

   // aapt resource value: 0x7f0a0775
   public static int tvImageCount = 0x7f0a0775;

   // aapt resource value: 0x7f0a0776
   public static int tvIndexImage = 0x7f0a0776;

   // aapt resource value: 0x7f0a0777
   public static int tvIntro = 0x7f0a0777;

   // aapt resource value: 0x7f0a0778
   public static int tvJoinPremium = 0x7f0a0778;

   // aapt resource value: 0x7f0a0779
   public static int tvLabelImages = 0x7f0a0779;

   // aapt resource value: 0x7f0a077a
   public static int tvLabelMainMessage = 0x7f0a077a;

   // aapt resource value: 0x7f0a077b
   public static int tvLabelSubtext = 0x7f0a077b;

   // aapt resource value: 0x7f0a077c
   public static int tvLeaderboardTitle = 0x7f0a077c;

   // aapt resource value: 0x7f0a077d
   public static int tvLeaderboardViewAll = 0x7f0a077d;

   // aapt resource value: 0x7f0a077e
   public static int tvLevelCurrent = 0x7f0a077e;

   // aapt resource value: 0x7f0a077f
   public static int tvLevelNext = 0x7f0a077f;

   // aapt resource value: 0x7f0a0780
   public static int tvLevelTop1 = 0x7f0a0780;

   // aapt resource value: 0x7f0a0781
   public static int tvLevelTop2 = 0x7f0a0781;

   // aapt resource value: 0x7f0a0782
   public static int tvLevelTop3 = 0x7f0a0782;

   // aapt resource value: 0x7f0a0783
   public static int tvListAction = 0x7f0a0783;

   // aapt resource value: 0x7f0a0784
   public static int tvLoading = 0x7f0a0784;

   // aapt resource value: 0x7f0a0785
   public static int tvLv = 0x7f0a0785;

   // aapt resource value: 0x7f0a0786
   public static int tvLvTop1 = 0x7f0a0786;

   // aapt resource value: 0x7f0a0787
   public static int tvLvTop2 = 0x7f0a0787;

   // aapt resource value: 0x7f0a0788
   public static int tvLvTop3 = 0x7f0a0788;

   // aapt resource value: 0x7f0a0789
   public static int tvMainPrice = 0x7f0a0789;

   // aapt resource value: 0x7f0a078a
   public static int tvMainText = 0x7f0a078a;

   // aapt resource value: 0x7f0a078b
   public static int tvMessage = 0x7f0a078b;

   // aapt resource value: 0x7f0a078c
   public static int tvMinutes = 0x7f0a078c;

   // aapt resource value: 0x7f0a078d
   public static int tvMonthlyTitle = 0x7f0a078d;

   // aapt resource value: 0x7f0a078e
   public static int tvMusic = 0x7f0a078e;

   // aapt resource value: 0x7f0a078f
   public static int tvName = 0x7f0a078f;

   // aapt resource value: 0x7f0a0790
   public static int tvNamePurpose = 0x7f0a0790;

   // aapt resource value: 0x7f0a0791
   public static int tvNameSmall = 0x7f0a0791;

   // aapt resource value: 0x7f0a0792
   public static int tvNameTop1 = 0x7f0a0792;

   // aapt resource value: 0x7f0a0793
   public static int tvNameTop2 = 0x7f0a0793;

   // aapt resource value: 0x7f0a0794
   public static int tvNameTop3 = 0x7f0a0794;

   // aapt resource value: 0x7f0a0795
   public static int tvNewPrice = 0x7f0a0795;

   // aapt resource value: 0x7f0a0796
   public static int tvNorecord1 = 0x7f0a0796;

   // aapt resource value: 0x7f0a0797
   public static int tvNorecord2 = 0x7f0a0797;

   // aapt resource value: 0x7f0a0798
   public static int tvNumber = 0x7f0a0798;

   // aapt resource value: 0x7f0a0799
   public static int tvOfferEnds = 0x7f0a0799;

   // aapt resource value: 0x7f0a079a
   public static int tvOfferMonth = 0x7f0a079a;

   // aapt resource value: 0x7f0a079b
   public static int tvOfferStart = 0x7f0a079b;

   // aapt resource value: 0x7f0a079c
   public static int tvOfferYear = 0x7f0a079c;

   // aapt resource value: 0x7f0a079d
   public static int tvOldPrice = 0x7f0a079d;

   // aapt resource value: 0x7f0a079e
   public static int tvOneTimeOffer = 0x7f0a079e;

   // aapt resource value: 0x7f0a079f
   public static int tvOpen = 0x7f0a079f;

   // aapt resource value: 0x7f0a07a0
   public static int tvPayOnce = 0x7f0a07a0;

   // aapt resource value: 0x7f0a07a1
   public static int tvPerWeekMonth = 0x7f0a07a1;

   // aapt resource value: 0x7f0a07a2
   public static int tvPerWeekYear = 0x7f0a07a2;

   // aapt resource value: 0x7f0a07a3
   public static int tvPerYear = 0x7f0a07a3;

   // aapt resource value: 0x7f0a07a4
   public static int tvPeriod = 0x7f0a07a4;

   // aapt resource value: 0x7f0a07a5
   public static int tvPlay = 0x7f0a07a5;

   // aapt resource value: 0x7f0a07a6
   public static int tvPost = 0x7f0a07a6;

   // aapt resource value: 0x7f0a07a7
   public static int tvPostStatus = 0x7f0a07a7;

   // aapt resource value: 0x7f0a07a8
   public static int tvPrivacyTitle = 0x7f0a07a8;

   // aapt resource value: 0x7f0a07a9
   public static int tvPrivate = 0x7f0a07a9;

   // aapt resource value: 0x7f0a07aa
   public static int tvProgressText = 0x7f0a07aa;

   // aapt resource value: 0x7f0a07ab
   public static int tvRank = 0x7f0a07ab;

   // aapt resource value: 0x7f0a07ac
   public static int tvRepost = 0x7f0a07ac;

   // aapt resource value: 0x7f0a07ad
   public static int tvRequestLabel = 0x7f0a07ad;

   // aapt resource value: 0x7f0a07ae
   public static int tvRequestTemplate = 0x7f0a07ae;

   // aapt resource value: 0x7f0a07af
   public static int tvRestore = 0x7f0a07af;

   // aapt resource value: 0x7f0a07b0
   public static int tvSeconds = 0x7f0a07b0;

   // aapt resource value: 0x7f0a07b1
   public static int tvSeeOther = 0x7f0a07b1;

   // aapt resource value: 0x7f0a07b2
   public static int tvSelect = 0x7f0a07b2;

   // aapt resource value: 0x7f0a07b3
   public static int tvSpecial = 0x7f0a07b3;

   // aapt resource value: 0x7f0a07b4
   public static int tvSubText = 0x7f0a07b4;

   // aapt resource value: 0x7f0a07b5
   public static int tvSubtext = 0x7f0a07b5;

   // aapt resource value: 0x7f0a07b6
   public static int tvSubtitle = 0x7f0a07b6;

   // aapt resource value: 0x7f0a07b7
   public static int tvTabAll = 0x7f0a07b7;

   // aapt resource value: 0x7f0a07b8
   public static int tvTabComment = 0x7f0a07b8;

   // aapt resource value: 0x7f0a07b9
   public static int tvTabLike = 0x7f0a07b9;

   // aapt resource value: 0x7f0a07ba
   public static int tvTagOnHead = 0x7f0a07ba;

   // aapt resource value: 0x7f0a07bb
   public static int tvTapToRecord = 0x7f0a07bb;

   // aapt resource value: 0x7f0a07bc
   public static int tvTemplateName = 0x7f0a07bc;

   // aapt resource value: 0x7f0a07bd
   public static int tvTermPrivacyTitle = 0x7f0a07bd;

   // aapt resource value: 0x7f0a07be
   public static int tvThenAfterPrice = 0x7f0a07be;

   // aapt resource value: 0x7f0a07bf
   public static int tvTime = 0x7f0a07bf;

   // aapt resource value: 0x7f0a07c0
   public static int tvTimeSuccess = 0x7f0a07c0;

   // aapt resource value: 0x7f0a07c1
   public static int tvTitle = 0x7f0a07c1;

   // aapt resource value: 0x7f0a07c2
   public static int tvTitle1 = 0x7f0a07c2;

   // aapt resource value: 0x7f0a07c3
   public static int tvTitle2 = 0x7f0a07c3;

   // aapt resource value: 0x7f0a07c4
   public static int tvTitle3 = 0x7f0a07c4;

   // aapt resource value: 0x7f0a07c5
   public static int tvTitleBottom = 0x7f0a07c5;

   // aapt resource value: 0x7f0a07c6
   public static int tvTitleTop = 0x7f0a07c6;

   // aapt resource value: 0x7f0a07c7
   public static int tvTrending = 0x7f0a07c7;

   // aapt resource value: 0x7f0a07c8
   public static int tvTryAgain = 0x7f0a07c8;

   // aapt resource value: 0x7f0a07c9
   public static int tvTryMore = 0x7f0a07c9;

   // aapt resource value: 0x7f0a07ca
   public static int tvTutorial = 0x7f0a07ca;

   // aapt resource value: 0x7f0a07cb
   public static int tvUnlock = 0x7f0a07cb;

   // aapt resource value: 0x7f0a07cc
   public static int tvUnlockPrice = 0x7f0a07cc;

   // aapt resource value: 0x7f0a07cd
   public static int tvUpload = 0x7f0a07cd;

   // aapt resource value: 0x7f0a07ce
   public static int tvUseTemplate = 0x7f0a07ce;

   // aapt resource value: 0x7f0a07cf
   public static int tvValue = 0x7f0a07cf;

   // aapt resource value: 0x7f0a07d0
   public static int tvViewCount = 0x7f0a07d0;

   // aapt resource value: 0x7f0a07d1
   public static int tvWatchAds = 0x7f0a07d1;

   // aapt resource value: 0x7f0a07d2
   public static int tvWeeklyPlan = 0x7f0a07d2;

   // aapt resource value: 0x7f0a07d3
   public static int tvYear = 0x7f0a07d3;

   // aapt resource value: 0x7f0a07d4
   public static int tvYearlyAccess = 0x7f0a07d4;

   // aapt resource value: 0x7f0a07d5
   public static int tvYearlyTitle = 0x7f0a07d5;

   // aapt resource value: 0x7f0a07db
   public static int tv_intro = 0x7f0a07db;

   // aapt resource value: 0x7f0a07dc
   public static int tv_intro_subtitle = 0x7f0a07dc;

   // aapt resource value: 0x7f0a07dd
   public static int tv_longevity = 0x7f0a07dd;

   // aapt resource value: 0x7f0a07de
   public static int tv_message = 0x7f0a07de;

   // aapt resource value: 0x7f0a07df
   public static int tv_name = 0x7f0a07df;

   // aapt resource value: 0x7f0a07e0
   public static int tv_price = 0x7f0a07e0;

   // aapt resource value: 0x7f0a07e1
   public static int tv_price_des = 0x7f0a07e1;

   // aapt resource value: 0x7f0a07e2
   public static int tv_progress = 0x7f0a07e2;

   // aapt resource value: 0x7f0a07e3
   public static int tv_title = 0x7f0a07e3;

   // aapt resource value: 0x7f0a07e5
   public static int txtPrice = 0x7f0a07e5;

   // aapt resource value: 0x7f0a07e7
   public static int txt_des = 0x7f0a07e7;

   // aapt resource value: 0x7f0a07e8
   public static int txt_swipe = 0x7f0a07e8;

   // aapt resource value: 0x7f0a07ee
   public static int useTemplate = 0x7f0a07ee;

   // aapt resource value: 0x7f0a07f3
   public static int v1 = 0x7f0a07f3;

   // aapt resource value: 0x7f0a07f4
   public static int v1Small = 0x7f0a07f4;

   // aapt resource value: 0x7f0a07f5
   public static int v2 = 0x7f0a07f5;

   // aapt resource value: 0x7f0a07f6
   public static int v3 = 0x7f0a07f6;

   // aapt resource value: 0x7f0a07f7
   public static int vLine = 0x7f0a07f7;

   // aapt resource value: 0x7f0a07f8
   public static int v_divider = 0x7f0a07f8;

   // aapt resource value: 0x7f0a07f9
   public static int valentineTemplateFragment = 0x7f0a07f9;

   // aapt resource value: 0x7f0a07fa
   public static int vertical = 0x7f0a07fa;

   // aapt resource value: 0x7f0a07fd
   public static int videoContainer = 0x7f0a07fd;

   // aapt resource value: 0x7f0a07fe
   public static int videoContainerHorizontal = 0x7f0a07fe;

   // aapt resource value: 0x7f0a07ff
   public static int videoGroup = 0x7f0a07ff;

   // aapt resource value: 0x7f0a0800
   public static int videoGroupHorizontal = 0x7f0a0800;

   // aapt resource value: 0x7f0a0801
   public static int videoSurfaceView = 0x7f0a0801;

   // aapt resource value: 0x7f0a0802
   public static int videoView = 0x7f0a0802;

   // aapt resource value: 0x7f0a0803
   public static int videoViewFull = 0x7f0a0803;

   // aapt resource value: 0x7f0a0804
   public static int videoViewHorizontal = 0x7f0a0804;

   // aapt resource value: 0x7f0a0806
   public static int view = 0x7f0a0806;

   // aapt resource value: 0x7f0a0807
   public static int viewAds = 0x7f0a0807;

   // aapt resource value: 0x7f0a0808
   public static int viewBanner = 0x7f0a0808;

   // aapt resource value: 0x7f0a0809
   public static int viewBorderFull = 0x7f0a0809;

   // aapt resource value: 0x7f0a080a
   public static int viewBorderSmall = 0x7f0a080a;

   // aapt resource value: 0x7f0a080b
   public static int viewBorderSmall2 = 0x7f0a080b;

   // aapt resource value: 0x7f0a080c
   public static int viewBottom = 0x7f0a080c;

   // aapt resource value: 0x7f0a080d
   public static int viewCamera = 0x7f0a080d;

   // aapt resource value: 0x7f0a080e
   public static int viewChristmasTree = 0x7f0a080e;

   // aapt resource value: 0x7f0a080f
   public static int viewCount = 0x7f0a080f;

   // aapt resource value: 0x7f0a0810
   public static int viewCountSmall = 0x7f0a0810;

   // aapt resource value: 0x7f0a0811
   public static int viewItem = 0x7f0a0811;

   // aapt resource value: 0x7f0a0812
   public static int viewNative = 0x7f0a0812;

   // aapt resource value: 0x7f0a0813
   public static int viewPager = 0x7f0a0813;

   // aapt resource value: 0x7f0a0814
   public static int viewProgressBg = 0x7f0a0814;

   // aapt resource value: 0x7f0a0815
   public static int viewProgressFill = 0x7f0a0815;

   // aapt resource value: 0x7f0a0816
   public static int viewShimmer = 0x7f0a0816;

   // aapt resource value: 0x7f0a0817
   public static int view_ad = 0x7f0a0817;

   // aapt resource value: 0x7f0a0819
   public static int view_banner = 0x7f0a0819;

   // aapt resource value: 0x7f0a081a
   public static int view_container = 0x7f0a081a;

   // aapt resource value: 0x7f0a081b
   public static int view_intro = 0x7f0a081b;

   // aapt resource value: 0x7f0a081e
   public static int view_space = 0x7f0a081e;

   // aapt resource value: 0x7f0a0827
   public static int vm1 = 0x7f0a0827;

   // aapt resource value: 0x7f0a0828
   public static int vm2 = 0x7f0a0828;

   // aapt resource value: 0x7f0a0829
   public static int vy1 = 0x7f0a0829;

   // aapt resource value: 0x7f0a082a
   public static int vy2 = 0x7f0a082a;

   // aapt resource value: 0x7f0a082b
   public static int waterDragonTemplateFragment = 0x7f0a082b;

   // aapt resource value: 0x7f0a082c
   public static int webView = 0x7f0a082c;

   // aapt resource value: 0x7f0a082d
   public static int webViewFragment = 0x7f0a082d;

   // aapt resource value: 0x7f0a0830
   public static int whiteGalaxyFragment = 0x7f0a0830;

   // aapt resource value: 0x7f0a0839
   public static int writeTextTemplateFragment = 0x7f0a0839;
}
