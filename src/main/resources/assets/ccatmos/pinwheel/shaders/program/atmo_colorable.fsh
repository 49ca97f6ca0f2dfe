uniform sampler2D Sampler0, Sampler2;
in vec4 color;
in vec2 uv;
flat in ivec2 light;
out vec4 fragColor;

void main() {
    fragColor = texture(Sampler0, uv) * color;
    if (fragColor.a < 0.1) discard;
    fragColor *= texelFetch(Sampler2, light / 16, 0);
}
