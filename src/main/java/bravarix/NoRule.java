package bravarix;

import org.jetbrains.annotations.NotNull;

class NoRule implements Rule {
    @Override
    public boolean matches(@NotNull final TokenSink outlet) {
        return false;
    }

    @NotNull
    @Override
    public String getLabel() {
        return "<none>";
    }
}
