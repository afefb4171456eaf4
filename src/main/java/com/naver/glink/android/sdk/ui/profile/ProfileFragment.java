/*
 * Shows a cafe member's profile, either the signed-in user's own or another member's by id, with a
 * header (image, nickname, grade, visit count) and post, comment and like counts. Setup in
 * onViewCreated first loads the cafe response, then checkLoginAndLoad logs in quietly if needed
 * and calls loadMember, whose listener either binds the data through updateMember or turns the
 * error into a message, a join overlay or a cafe-info overlay. The last loaded memberResponse is
 * shared state read by the click handlers and the nickname dialog. The overlays live in
 * cafeInfoView and cafeJoinView, and removeOverlays clears them before each reload.
 */
package com.naver.glink.android.sdk.ui.profile;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.naver.glink.android.sdk.Glink;
import com.naver.glink.android.sdk.GlinkSdk;
import com.naver.glink.android.sdk.MainScreenController;
import com.naver.glink.android.sdk.R;
import com.naver.glink.android.sdk.api.CacheRequests;
import com.naver.glink.android.sdk.api.Response;
import com.naver.glink.android.sdk.api.Responses;
import com.naver.glink.android.sdk.api.listener.RequestListener;
import com.naver.glink.android.sdk.api.request.GRequests;
import com.naver.glink.android.sdk.api.request.Requests;
import com.naver.glink.android.sdk.login.LoginManager;
import com.naver.glink.android.sdk.ui.AlertDialogUtil;
import com.naver.glink.android.sdk.ui.base.BaseFragment;
import com.naver.glink.android.sdk.ui.tabs.Tab;
import com.naver.glink.android.sdk.ui.tabs.TabController;
import com.naver.glink.android.sdk.util.ChatOpener;
import com.naver.glink.android.sdk.util.NetworkUtil;
import com.naver.glink.android.sdk.util.SafeClickListener;

public class ProfileFragment extends BaseFragment {

  /**
   * Member id given by the one-argument factory, where isOtherProfile is false, so loadMember and
   * the click handlers never read it.
   */
  private static final String DEFAULT_MEMBER_ID = "-1";
  /**
   * Bundle keys written in newInstance and read back in onCreate; both sides must use the same
   * constant.
   */
  private static final String ARG_SHORTCUT_KEY = "com.naver.glink.ARG_SHORTCUT";
  private static final String ARG_OTHER_PROFILE_KEY = "com.naver.glink.OTHERPROFILE";
  private static final String ARG_OTHER_PROFILE_ID_KEY = "com.naver.glink.OTHERPROFILE_ID";
  private static final String ARG_IS_WRITER_KEY = "com.naver.glink.ISWRITER";
  private ViewGroup contentLayout;
  private CafeInfoView cafeInfoView;
  private CafeJoinView cafeJoinView;
  private SwipeRefreshLayout swipeRefreshLayout;
  private View profileInfoLayout;
  private View profileArticlesLayout;
  private View articlesBlankView;
  private ImageView profileImage;
  private TextView nicknameText;
  private TextView gradeText;
  private TextView visitCountText;
  private View postLayout;
  private View commentLayout;
  private View likeLayout;
  private TextView articleCountText;
  private TextView commentCountText;
  private TextView likeCountText;

  /**
   * Last member loaded successfully, set only in updateMember; it stays null until the first
   * success, and the click handlers and nickname dialog read it.
   */
  private Responses.MemberResponse memberResponse;
  private boolean isShortcut;
  private boolean isOtherProfile;
  private boolean isWriter;
  /**
   * When set, decides what follows a successful join; when null, the fragment just reloads the
   * member.
   */
  private OnProfileJoinListener joinListener;
  /**
   * Id of the member to show; used only when isOtherProfile is true.
   */
  private String otherProfileId;

  /**
   * Own-profile instance: not another member's profile, and writer is true so the like section
   * stays reachable.
   */
  public static ProfileFragment newInstance(boolean isShortcut) {
    return newInstance(isShortcut, false, DEFAULT_MEMBER_ID, true);
  }

  /**
   * The flags go into the arguments Bundle rather than fields, so onCreate can read them again
   * when the framework recreates the fragment.
   */
  public static ProfileFragment newInstance(boolean isShortcut, boolean isOtherProfile,
      String otherProfileId, boolean isWriter) {
    ProfileFragment fragment = new ProfileFragment();
    Bundle args = new Bundle();
    args.putBoolean(ARG_SHORTCUT_KEY, isShortcut);
    args.putBoolean(ARG_OTHER_PROFILE_KEY, isOtherProfile);
    args.putString(ARG_OTHER_PROFILE_ID_KEY, otherProfileId);
    args.putBoolean(ARG_IS_WRITER_KEY, isWriter);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without arguments all flags stay false and otherProfileId stays null, which means an
    // own-profile view with the like section blocked.
    if (getArguments() != null) {
      isShortcut = getArguments().getBoolean(ARG_SHORTCUT_KEY);
      isOtherProfile = getArguments().getBoolean(ARG_OTHER_PROFILE_KEY);
      otherProfileId = getArguments().getString(ARG_OTHER_PROFILE_ID_KEY);
      isWriter = getArguments().getBoolean(ARG_IS_WRITER_KEY);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_profile_main, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // The root is kept as a ViewGroup because showCafeInfo and showCafeJoin add their overlays as
    // children of it.
    contentLayout = (ViewGroup) view;
    profileInfoLayout = view.findViewById(R.id.profile_info_layout);
    // Both sections stay hidden until bindHeader shows them after a successful load.
    profileInfoLayout.setVisibility(View.GONE);
    profileArticlesLayout = view.findViewById(R.id.profile_articles_layout);
    profileArticlesLayout.setVisibility(View.GONE);
    swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
    swipeRefreshLayout.setColorSchemeResources(R.color.green1);
    // Pull-to-refresh calls loadMember directly and skips the login and network checks in
    // checkLoginAndLoad.
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        loadMember();
      }
    });

    View back = view.findViewById(R.id.back);
    // The back arrow shows only on another member's profile and returns through TabController.
    back.setVisibility(isOtherProfile ? View.VISIBLE : View.GONE);
    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        TabController.goBack();
      }
    });
    // Nickname editing is for the own profile only: for other members the setting hint is hidden
    // and the header can't be clicked.
    view.findViewById(R.id.header_nickname_setting).setVisibility(
        isOtherProfile ? View.GONE : View.VISIBLE);
    View headerMemNameLayout = view.findViewById(R.id.header_mem_name_layout);
    headerMemNameLayout.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View v) {
        openNicknameDialog();
      }
    });
    headerMemNameLayout.setClickable(!isOtherProfile);
    headerMemNameLayout.setEnabled(!isOtherProfile);
    View profileSettingImg = view.findViewById(R.id.profile_setting_img);
    // The settings image shows only for the own profile on a non-global cafe. The click handler
    // checks again for a Naver cafe and a loaded memberResponse, so a tap before the first load
    // does nothing.
    profileSettingImg.setVisibility(
        GlinkSdk.isGlobalCafe() || isOtherProfile ? View.GONE : View.VISIBLE);
    profileSettingImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (memberResponse != null && !isOtherProfile && GlinkSdk.isNaverCafe()) {
          ChatOpener.open(getActivity(), memberResponse.memberId);
        }
      }
    });

    nicknameText = (TextView) view.findViewById(R.id.header_nickname);
    gradeText = (TextView) view.findViewById(R.id.header_grade);
    visitCountText = (TextView) view.findViewById(R.id.header_visit);
    profileImage = (ImageView) view.findViewById(R.id.profile_image);
    // Same rule as the settings image: a tap opens chat for the own member id, and only on a Naver
    // cafe once a member is loaded.
    profileImage.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (memberResponse != null && !isOtherProfile && GlinkSdk.isNaverCafe()) {
          ChatOpener.open(getActivity(), memberResponse.memberId);
        }
      }
    });

    ImageView glinkCopyright = (ImageView) view.findViewById(R.id.copyright);
    glinkCopyright.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View v) {
        GlinkSdk.showCopyright(getActivity());
      }
    });
    Glide.with(getActivity())
        .load("http://static.example/m/cafe/glink/default/with_n_cafe_a.png")
        .asBitmap().fitCenter().into(glinkCopyright);

    articlesBlankView = view.findViewById(R.id.profile_articles_blank);
    postLayout = view.findViewById(R.id.profile_articles_post_layout);
    commentLayout = view.findViewById(R.id.profile_articles_comment_layout);
    likeLayout = view.findViewById(R.id.profile_articles_like_layout);
    View likeBlankView = view.findViewById(R.id.profile_articles_like_blank);

    // The three count rows open the same member article list with a different type code ("W"
    // posts, "C" comments, "L" likes). Each passes all three counts, and the member id is
    // otherProfileId for other members or else the loaded own id.
    postLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // 작성글, 작성 댓글, 좋아요
        TabController.showMemberArticles(isOtherProfile ? otherProfileId : memberResponse.memberId,
            memberResponse.articleCount.write, memberResponse.articleCount.comment,
            memberResponse.articleCount.like, isWriter, "W");
      }
    });
    commentLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // 작성글, 작성 댓글, 좋아요
        if (GlinkSdk.isGlobalCafe() && memberResponse.articleCount.comment < 0) {
          Toast.makeText(getActivity(),
              getString(R.string.under_construction), Toast.LENGTH_SHORT).show();
        } else {
          TabController.showMemberArticles(isOtherProfile ? otherProfileId : memberResponse.memberId,
              memberResponse.articleCount.write, memberResponse.articleCount.comment,
              memberResponse.articleCount.like, isWriter, "C");
        }
      }
    });
    likeLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // 작성글, 작성 댓글, 좋아요
        TabController.showMemberArticles(isOtherProfile ? otherProfileId : memberResponse.memberId,
            memberResponse.articleCount.write, memberResponse.articleCount.comment,
            memberResponse.articleCount.like, isWriter, "L");
      }
    });

    // The count texts stay hidden until bindArticleCounts fills them.
    articleCountText = (TextView) view.findViewById(R.id.article_count);
    commentCountText = (TextView) view.findViewById(R.id.written_comment_count);
    likeCountText = (TextView) view.findViewById(R.id.like_article_count);
    articleCountText.setVisibility(View.GONE);
    commentCountText.setVisibility(View.GONE);
    likeCountText.setVisibility(View.GONE);

    // Must run after profileImage is assigned above, because it resizes that field.
    initIconSizes(view);

    // The cafe response, possibly from cache, must load before the member does; on success the
    // login check and member load start, and on failure that response's error is shown.
    CacheRequests.loadCafeResponse(getActivity(), new RequestListener<Responses.CafeResponse>() {
      @Override
      public void onSuccess(final Responses.CafeResponse response) {
        checkLoginAndLoad(false);
      }

      @Override
      public void onFailure(final Responses.CafeResponse response, VolleyError error) {
        showResponseError(response);
      }
    });

    // This runs after the like listener is set above. For a non-writer it covers the row with the
    // blank view and drops the listener, so the like list can't be opened.
    if (isWriter) {
      likeBlankView.setVisibility(View.GONE);
      likeLayout.setClickable(true);
    } else {
      likeBlankView.setVisibility(View.VISIBLE);
      likeLayout.setOnClickListener(null);
    }
  }

  /**
   * Sizes are in design units passed to the SDK scaler. The profile image, its layout and its
   * stroke all use 70x70 so the ring lines up over the picture.
   */
  private void initIconSizes(View view) {
    final View profileImageLayout = view.findViewById(R.id.profile_image_layout);
    final View profileImageStroke = view.findViewById(R.id.profile_image_stroke);
    final View profileSettingImg = view.findViewById(R.id.profile_setting_img);
    final View postIconProfile = view.findViewById(R.id.icon_post_profile);
    final View commentIconProfile = view.findViewById(R.id.icon_comment_profile);
    final View likeIconProfile = view.findViewById(R.id.icon_like_profile);
    final View glinkCopyright = view.findViewById(R.id.copyright);

    GlinkSdk.getScaler().setSize(profileImage, 70, 70);
    GlinkSdk.getScaler().setSize(profileImageLayout, 70, 70);
    GlinkSdk.getScaler().setSize(profileImageStroke, 70, 70);
    GlinkSdk.getScaler().setSize(profileSettingImg, 20, 20);
    GlinkSdk.getScaler().setSize(postIconProfile, 16, 16);
    GlinkSdk.getScaler().setSize(commentIconProfile, 16, 16);
    GlinkSdk.getScaler().setSize(likeIconProfile, 16, 16);
    GlinkSdk.getScaler().setSize(glinkCopyright, 102, 14);
  }

  /**
   * Adds the full-screen cafe-info overlay at most once, and only once the view exists. Its reload
   * restores the refresh layout, hides both sections, drops the overlays and loads the member
   * again.
   */
  private void showCafeInfo() {
    if (contentLayout != null && cafeInfoView == null) {
      cafeInfoView = new CafeInfoView(getActivity());
      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT);
      cafeInfoView.setLayoutParams(params);
      cafeInfoView.setOnCafeInfoListener(new CafeInfoView.OnCafeInfoListener() {
        @Override
        public void onReload() {
          swipeRefreshLayout.setVisibility(View.VISIBLE);
          profileInfoLayout.setVisibility(View.GONE);
          profileArticlesLayout.setVisibility(View.GONE);
          removeOverlays();
          loadMember();
        }
      });
      contentLayout.addView(cafeInfoView);
    }
  }

  /**
   * Adds the full-screen join overlay at most once, filled from the failed member response and the
   * cached cafe response.
   */
  private void showCafeJoin(Responses.MemberResponse response) {
    if (contentLayout != null && cafeJoinView == null) {
      cafeJoinView = new CafeJoinView(getActivity());
      cafeJoinView.setMemberResponse(getActivity(), response);
      // isAdded tells the view whether the fragment is still attached when the overlay is built.
      cafeJoinView.setCafeResponse(getActivity(), cafeJoinView, CacheRequests.getCafeResponse(),
          isAdded());
      ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT);
      cafeJoinView.setLayoutParams(params);
      cafeJoinView.setCafeJoinListener(new CafeJoinView.CafeJoinListener() {
        @Override
        public void onJoinSuccess(Response response) {
          swipeRefreshLayout.setVisibility(View.VISIBLE);
          if (joinListener != null) {
            joinListener.onJoin((Responses.JoinResponse) response);
          } else {
            loadMember();
          }
          removeOverlays();
          MainScreenController.onCafeJoined();
        }

        @Override
        public void onJoinFailure(Response response) {
          AlertDialogUtil.showAlert(getFragmentManager(), response.getError().errorMessage);
        }

        @Override
        public void onLogoutRequested() {
          AlertDialogUtil.showConfirm(getFragmentManager(),
              getString(R.string.logout_confirm_message),
              new AlertDialogUtil.DialogClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                  LoginManager.logout(getActivity());
                  TabController.selectTab(Tab.Type.HOME);
                  Toast.makeText(getActivity(), getString(R.string.logout_complete_message),
                      Toast.LENGTH_SHORT).show();
                  if (cafeJoinView != null) {
                    contentLayout.removeView(cafeJoinView);
                  }
                  cafeJoinView = null;
                }
              });
        }
      });
      contentLayout.addView(cafeJoinView);
    }
  }

  /**
   * Nulling the fields after removal is what lets showCafeInfo and showCafeJoin add their overlay
   * again; both loaders call this before requesting.
   */
  public void removeOverlays() {
    if (cafeInfoView != null) {
      contentLayout.removeView(cafeInfoView);
      cafeInfoView = null;
    }
    if (cafeJoinView != null) {
      contentLayout.removeView(cafeJoinView);
      cafeJoinView = null;
    }
  }

  @Override
  public void loadMember() {
    RequestListener<Responses.MemberResponse> requestListener =
        new RequestListener<Responses.MemberResponse>() {
      @Override
      public void onSuccess(final Responses.MemberResponse response) {
        // 유효한 response를 받아옴
        updateMember(response);
      }

      @Override
      public void onFinally(final Responses.MemberResponse response, VolleyError error) {
        super.onFinally(response, error);
        TabController.finishLoading();
        swipeRefreshLayout.setRefreshing(false);
      }

      @Override
      public void onFailure(final Responses.MemberResponse response, VolleyError error) {
        // Checks run in order: a transport error shows the network message; a pending join shows
        // the waiting text; need-join or terms errors show the join overlay; a login error signs
        // out and shows the cafe-info overlay; any other error shows its message. With neither an
        // error nor an error object, nothing is shown.
        if (error != null) {
          // 네트워크 에러
          showError(R.string.network_error);
        } else if (response != null && response.getError() != null
            && response.getError().isPendingJoinError()) {
          TabController.finishLoading();
          // 가입 심사 대기
          showErrorMessage(getString(R.string.waiting_join_apply_message));
        } else if (response != null && response.getError() != null) {
          // 가입 탈퇴 등
          if (response.getError().isNeedJoinError()
              || response.getError().isAgreeTermsError()) {
            // 카페 가입 필요 (가입으로 보내기만 함)
            TabController.finishLoading();
            swipeRefreshLayout.setVisibility(View.GONE);
            showCafeJoin(response);
          } else if (response.getError().isLoginError()) {
            // 로그인 에러
            LoginManager.logout(getActivity());
            TabController.finishLoading();
            swipeRefreshLayout.setVisibility(View.GONE);
            showCafeInfo();
          } else {
            showErrorMessage(response.getError().errorMessage);
          }
        }
      }
    };
    // The request depends on profile mode and cafe type; the Naver requests take the "W" type code
    // and the global ones take none.
    if (isOtherProfile) {
      if (GlinkSdk.isNaverCafe()) {
        Requests.otherMemberRequest("W", otherProfileId).execute(getActivity(), requestListener);
      } else if (GlinkSdk.isGlobalCafe()) {
        GRequests.otherMemberRequest(otherProfileId).execute(getActivity(), requestListener);
      }
    } else {
      if (GlinkSdk.isNaverCafe()) {
        Requests.memberRequest("W").execute(getActivity(), requestListener);
      } else if (GlinkSdk.isGlobalCafe()) {
        GRequests.memberRequest().execute(getActivity(), requestListener);
      }
    }
  }

  @Override
  public void onSelected() {
    if (getView() != null) {
      checkLoginAndLoad(true);
    }
  }

  /**
   * The response is stored before binding so the click handlers use the counts and id now on
   * screen.
   */
  private void updateMember(Responses.MemberResponse response) {
    hideError();
    swipeRefreshLayout.setVisibility(View.VISIBLE);
    swipeRefreshLayout.setRefreshing(false);
    memberResponse = response;
    bindHeader(response);
    bindArticleCounts(response);
  }

  private void bindHeader(final Responses.MemberResponse response) {
    if (response == null) {
      profileInfoLayout.setVisibility(View.GONE);
    } else {
      profileInfoLayout.setVisibility(View.VISIBLE);
      profileArticlesLayout.setVisibility(View.VISIBLE);
      // Shows a placeholder while loading, then wraps the bitmap in a circular drawable. If the
      // fragment is detached (getActivity is null), the loaded bitmap is not applied.
      Glide.with(getActivity()).load(response.profileImage).asBitmap()
          .placeholder(R.drawable.gl_img_personal_profile_none).centerCrop()
          .into(new BitmapImageViewTarget(profileImage) {
            @Override
            protected void setResource(Bitmap resource) {
              if (getActivity() != null) {
                RoundedBitmapDrawable circularBitmapDrawable =
                    RoundedBitmapDrawableFactory.create(getActivity().getResources(),
                        resource);
                circularBitmapDrawable.setCircular(true);
                setDrawable(circularBitmapDrawable);
              }
            }
          });
      nicknameText.setText(response.nickname);
      gradeText.setText(response.memberLevelName);
      // "%,d" groups digits with the locale separator; for example 12345 shows as "12,345" in an
      // English locale.
      visitCountText.setText(String.format("%,d", response.visitCount));
    }
  }

  private void bindArticleCounts(final Responses.MemberResponse response) {
    if (response  == null) {
      profileArticlesLayout.setVisibility(View.GONE);
      return;
    }
    // The like count is filled only for a global cafe, as plain text without grouping, so 12345
    // stays "12345".
    articleCountText.setText(String.format("%,d", response.articleCount.write));
    commentCountText.setText(String.format("%,d", response.articleCount.comment));
    if (GlinkSdk.isGlobalCafe()) {
      likeCountText.setText("" + response.articleCount.like);
    }
    articleCountText.setVisibility(View.VISIBLE);
    // On a global cafe a negative comment count hides the comment row and count and shows the
    // blank placeholder instead.
    if (GlinkSdk.isGlobalCafe() && response.articleCount.comment < 0) {
      commentLayout.setVisibility(View.GONE);
      commentCountText.setVisibility(View.GONE);
      articlesBlankView.setVisibility(View.VISIBLE);
    } else {
      commentLayout.setVisibility(View.VISIBLE);
      commentCountText.setVisibility(View.VISIBLE);
      articlesBlankView.setVisibility(View.GONE);
    }
    if (GlinkSdk.isGlobalCafe()) {
      likeCountText.setVisibility(View.VISIBLE);
    } else {
      likeCountText.setVisibility(View.GONE);
    }
  }

  private void checkLoginAndLoad(boolean isOpened) {
    if (!LoginManager.isLoggedIn()) {
      // When not logged in, tries a non-interactive login. On success it loads the member; on
      // failure it shows the network error if offline, otherwise the cafe-info overlay.
      LoginManager.login(getActivity(), new Glink.OnLoggedInListener() {
        @Override
        public void onLoggedIn(boolean loggedIn) {
          if (loggedIn) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            removeOverlays();
            loadMember();
          } else {
            if (!NetworkUtil.isConnected(getActivity())) {
              showError(R.string.network_error);
            } else {
              TabController.finishLoading();
              swipeRefreshLayout.setVisibility(View.GONE);
              showCafeInfo();
            }
          }
        }
      }).setInteractive(false).start();
    } else if (!NetworkUtil.isConnected(getActivity())) {
      showError(R.string.network_error);
    } else {
      swipeRefreshLayout.setVisibility(View.VISIBLE);
      removeOverlays();
      loadMember();
    }
  }

  /**
   * The "nickName" tag stops repeated taps from stacking dialogs. The dialog gets the current
   * memberResponse, and the member is reloaded only when the nickname actually changed.
   */
  private void openNicknameDialog() {
    if (getActivity().getFragmentManager().findFragmentByTag("nickName") == null) {
      FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
      NicknameDialogFragment nicknameDialogFragment =
          NicknameDialogFragment.newInstance(memberResponse,
              new NicknameDialogFragment.NicknameChangeListener() {
                @Override
                public void onNicknameResult(Responses.MemberResponse response, boolean changed) {
                  if (changed) {
                    loadMember();
                  }
                }
              });
      ft.add(nicknameDialogFragment, "nickName").commit();
    }
  }

  /**
   * Set before a join happens so onJoinSuccess hands the join result here instead of reloading.
   */
  public void setJoinListener(OnProfileJoinListener listener) {
    joinListener = listener;
  }

  /**
   * Receives the join response after the user joins the cafe from the join overlay.
   */
  public interface OnProfileJoinListener {
    void onJoin(Responses.JoinResponse response);
  }
}
