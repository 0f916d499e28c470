package bravarix;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.jetbrains.annotations.NotNull;

/**
 * Lists the notifications of a {@link NotificationFeed} in a window: their text with the links
 * (which run {@link Notification#performAction}), for a persistent one also "Remind me later" and
 * "Don't show again", and a link to close each. The bar is hidden while there is no notification;
 * disposing it disposes the feed.
 */
public final class NotificationBar implements NotificationListener {

  private final NotificationFeed feed;
  private final Composite composite;

  public NotificationBar(@NotNull Composite parent, @NotNull NotificationFeed feed) {
    this.feed = feed;
    composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new GridLayout(2, false));
    composite.setBackground(AppUi.getTheme().getInfoColor());
    composite.setBackgroundMode(SWT.INHERIT_FORCE);
    composite.addDisposeListener(e -> feed.dispose());
    composite.setVisible(false);
    feed.setListener(this);
  }

  @NotNull
  public Control getControl() {
    return composite;
  }

  @Override
  public void notificationsChanged(@NotNull NotificationFeed feed) {
    AppUi.asyncExecWhileAlive(this::update, composite);
  }

  private void update() {
    for (Control child : composite.getChildren()) {
      child.dispose();
    }

    for (Object next : feed.getNotifications()) {
      final Notification notification = (Notification) next;
      final LinkText text = new LinkText();
      notification.render(text);
      if (notification.isPersistent()) {
        text.appendBreaks(2);
        notification.addRemindLaterAction(text);
        Notification.addSeparator(text);
        notification.addNeverAgainAction(text);
      }

      final Link link = new Link(composite, SWT.WRAP);
      AppUi.getInstance().initControl(link);
      link.setText(text.getText());
      link.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
      link.addListener(SWT.Selection, e -> notification.performAction(e.text));

      final Link close = SwtWidgets.createLink("<a>\u00D7</a>", e -> notification.hideForNow(), composite);
      close.setLayoutData(new GridData(SWT.END, SWT.TOP, false, false));
    }

    final boolean visible = composite.getChildren().length > 0;
    if (composite.getLayoutData() instanceof GridData) {
      ((GridData) composite.getLayoutData()).exclude = !visible;
    }
    composite.setVisible(visible);
    composite.getParent().layout(true, true);
  }

  /**
   * The rendered notification as the text of a {@link Link}.
   */
  private static final class LinkText extends ContentWriter {

    @Override
    public void appendText(@NotNull String text) {
      super.appendText(text.replace("&", "&&"));
    }

    @Override
    public void appendNoWrap(@NotNull String text) {
      appendText(text.replace(' ', '\u00A0'));
    }

    @Override
    public void appendLink(@NotNull String text, @NotNull String target) {
      super.appendText("<a href=\"" + target + "\">" + text.replace("&", "&&") + "</a>");
    }
  }
}
