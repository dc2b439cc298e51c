package androidx.cardview;

public final class R
{
  private R()
  {
  }

  public static final class attr
  {
    public static final int cardBackgroundColor = 0x7f030098;
    public static final int cardCornerRadius = 0x7f030099;
    public static final int cardElevation = 0x7f03009a;
    public static final int cardMaxElevation = 0x7f03009c;
    public static final int cardPreventCornerOverlap = 0x7f03009d;
    public static final int cardUseCompatPadding = 0x7f03009e;
    public static final int cardViewStyle = 0x7f03009f;
    public static final int contentPadding = 0x7f0300f5;
    public static final int contentPaddingBottom = 0x7f0300f6;
    public static final int contentPaddingLeft = 0x7f0300f7;
    public static final int contentPaddingRight = 0x7f0300f8;
    public static final int contentPaddingTop = 0x7f0300f9;

    private attr()
    {
    }
  }

  public static final class color
  {
    public static final int cardview_dark_background = 0x7f050041;
    public static final int cardview_light_background = 0x7f050042;
    public static final int cardview_shadow_end_color = 0x7f050043;
    public static final int cardview_shadow_start_color = 0x7f050044;

    private color()
    {
    }
  }

  public static final class dimen
  {
    public static final int cardview_compat_inset_shadow = 0x7f060058;
    public static final int cardview_default_elevation = 0x7f060059;
    public static final int cardview_default_radius = 0x7f06005a;

    private dimen()
    {
    }
  }

  public static final class style
  {
    public static final int Base_CardView = 0x7f11001a;
    public static final int CardView = 0x7f1100f1;
    public static final int CardView_Dark = 0x7f1100f2;
    public static final int CardView_Light = 0x7f1100f3;

    private style()
    {
    }
  }

  public static final class styleable
  {
    public static final int CardView_android_minHeight = 1;
    public static final int CardView_android_minWidth = 0;
    public static final int CardView_cardBackgroundColor = 2;
    public static final int CardView_cardCornerRadius = 3;
    public static final int CardView_cardElevation = 4;
    public static final int CardView_cardMaxElevation = 5;
    public static final int CardView_cardPreventCornerOverlap = 6;
    public static final int CardView_cardUseCompatPadding = 7;
    public static final int CardView_contentPadding = 8;
    public static final int CardView_contentPaddingBottom = 9;
    public static final int CardView_contentPaddingLeft = 10;
    public static final int CardView_contentPaddingRight = 11;
    public static final int CardView_contentPaddingTop = 12;
    public static final int[] CardView = { 16843071, 16843072, 2130903192, 2130903193, 2130903194, 2130903196, 2130903197, 2130903198, 2130903285, 2130903286, 2130903287, 2130903288, 2130903289 };

    private styleable()
    {
    }
  }
}
